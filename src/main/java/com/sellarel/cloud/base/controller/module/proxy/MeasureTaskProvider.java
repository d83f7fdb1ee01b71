/*
 * Builds the page of a measure module's record task from the task's arguments. createFragment
 * accepts only arguments that hold an Assignment under "key_assignment"; it copies them and adds
 * the record type. The fragment then reads both back: the assignment fills the name and tip, and
 * the type picks the inputs shown and the type of the record saved.
 */
package com.sellarel.cloud.base.controller.module.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.ReadingInputs;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

/**
 * The page of a measure module's "record" task (TaskDetailActivity). The measuring device is a
 * device this machine lacks, so the reading is typed (ReadingInputs, as the measurement centre
 * takes it) and uploaded as the account's own record of the module's type.
 */
public class MeasureTaskProvider implements MeasureFragmentProxy<Fragment> {

    /**
     * The provider is Serializable and travels in an intent; a fixed id keeps its serialized form
     * independent of the default id computed from the class.
     */
    private static final long serialVersionUID = 1L;

    private final String type;

    /** type: the module's record type, "bp", "bs" or "weight". */
    public MeasureTaskProvider(String type) {
        this.type = type;
    }

    @Override
    public Fragment createFragment(Bundle args) {
        // Missing arguments, or no Assignment under the key, give null and no page. The fragment's
        // cast of the assignment relies on this check.
        if (args == null || !(args.getSerializable("key_assignment") instanceof Assignment)) {
            return null;
        }
        MeasureTaskFragment fragment = new MeasureTaskFragment();
        // Works on a copy, so the caller's Bundle is not given the type key.
        Bundle arguments = new Bundle(args);
        arguments.putString(MeasureTaskFragment.ARG_TYPE, type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The task's name and tip over the inputs of the type. */
    public static class MeasureTaskFragment extends Fragment implements View.OnClickListener {

        /**
         * Argument key of the record type: createFragment writes it, and onCreateView and onClick
         * both read it.
         */
        static final String ARG_TYPE = "key_measure_type";

        private ReadingInputs inputs;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_measure_task, container, false);
            Assignment assignment = (Assignment) getArguments().getSerializable("key_assignment");
            ((TextView) view.findViewById(R.id.tv_measure_task_name)).setText(assignment.getName());
            ((TextView) view.findViewById(R.id.tv_measure_task_tip)).setText(assignment.getTip());
            // ReadingInputs works on this inflated view; show then picks the fields that belong to
            // the type.
            inputs = new ReadingInputs(view);
            inputs.show(getArguments().getString(ARG_TYPE));
            view.findViewById(R.id.btn_detect_save).setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Each click saves the typed reading under the type, owned by the signed-in account's
            // id.
            inputs.save(getActivity(), getArguments().getString(ARG_TYPE),
                    AccountProxy.getInstance().getCurrentAccount().getId(), 0);
        }
    }
}
