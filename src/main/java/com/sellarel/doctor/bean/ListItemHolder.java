/*
 * Plain holder grouping a BaseFragment with a label and a count.
 */
package com.sellarel.doctor.bean;

import com.sellarel.framework.base.BaseFragment;

public class ListItemHolder {

    public BaseFragment model;

    public String label;

    public int count;

}
