/*
 * Wraps one int fixed at construction and exposes it read-only.
 */
package com.sellarel.doctor.team.patient.bean;

public class IntHolder{

        private int	value;

        public IntHolder(int value){
                this.value = value;
        }

        public int getValue() {
                return value;
        }

}
