/*
 * Lists the doctors of a team reference, one row per DoctorBean with avatar, name, title, hospital
 * and department. setReferBean keeps the bean and its doctors list and refreshes. The count and
 * each row are then read straight from that list, and MemberHolder fills its views from one
 * doctor.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.DoctorBean;
import com.sellarel.doctor.bean.TeamReferBean;

import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The same list object as referBean.doctors, since it is assigned by reference; null gives an
     * empty list.
     */
    public List<DoctorBean> members = null;
    public TeamReferBean referBean;

    public TeamMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored, leaving the previous team shown.
     */
    public void setReferBean(TeamReferBean referBean) {
        if(referBean != null) {
            this.referBean = referBean;
            this.members = referBean.doctors;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout and one holder kind.
        return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.team_member_item, parent, false));
    }

    /**
     * Rows come from members by position; getItemCount keeps positions within its size.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MemberHolder) holder).bind(members.get(position));
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    public static class MemberHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView doctorTypeView;
        public TextView hospitalView;
        public TextView teachOfficesView;
        public ImageView avatarView;

        public MemberHolder(View itemView) {
            super(itemView);
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_memeber_icon);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_member_name);
            this.doctorTypeView = (TextView) itemView.findViewById(R.id.tv_member_doctor_type);
            this.hospitalView = (TextView) itemView.findViewById(R.id.tv_hospital);
            this.teachOfficesView = (TextView) itemView.findViewById(R.id.tv_teach_offices);
        }

        /**
         * Takes Object and casts it to DoctorBean; a null item leaves every view as it was bound
         * before.
         */
        public void bind(Object item) {
            if (item != null) {
                DoctorBean member = (DoctorBean) item;
                nameView.setText(member.name);
                doctorTypeView.setText(member.title);
                hospitalView.setText(member.hospital);
                teachOfficesView.setText(member.department);
                // An empty or null avatar skips loading, leaving the image view unchanged.
                if(!TextUtils.isEmpty(member.avatar))
                    ImageLoader.displayImage(member.avatar, avatarView);
            }
        }

    }


}
