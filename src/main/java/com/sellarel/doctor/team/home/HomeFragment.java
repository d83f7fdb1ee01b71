/*
 * Builds one presenter per statistic type, all attached to this fragment, and keeps the latest
 * ListResponse of each type in a sparse array keyed by type. Each answer that comes in through
 * showResult updates that type's tile text. If the type is the selected one, the list below is
 * also rebuilt with a fresh adapter. A tile click switches the selected type through showList,
 * which reads whatever answer is cached for that type, so switching sends no new request. Every
 * onStart requests all lists again, and a touch listener on the list turns single taps on rows
 * into opening a patient.
 */
package com.sellarel.doctor.team.home;

import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.home.adapter.HomeAdapter;
import com.sellarel.doctor.team.home.model.ListResponse;
import com.sellarel.doctor.team.home.model.PatientProvider;
import com.sellarel.doctor.team.home.presenter.HomePresenter;
import com.sellarel.doctor.team.home.presenter.contract.HomeContract;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.bean.IntHolder;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.mcloud.data.bean.java.Patient;

import org.greenrobot.eventbus.EventBus;

/**
 * "Home" tab of a team: five statistics (measured users, newly joined members, users who stopped
 * their medication, users without a measurement, measurements per day), each loaded by its own
 * HomePresenter. Tapping a statistic lists its rows below; tapping a patient row opens the
 * patient.
 */
public class HomeFragment extends BaseFragment implements HomeContract.View2, View.OnClickListener {

    /** List types as HomePresenter and HomeAdapter number them. */
    private static final int[] TYPES = {1, 2, 3, 4, 5};
    /**
     * TILE_IDS, VALUE_IDS and TITLE_RES are parallel to TYPES: index i of each belongs to
     * TYPES[i], and indexOf maps a type back to that index.
     */
    private static final int[] TILE_IDS = {R.id.ll_home_measure, R.id.ll_home_joined,
            R.id.ll_home_off_drug, R.id.ll_home_no_measure, R.id.ll_home_day_measure};
    private static final int[] VALUE_IDS = {R.id.tv_home_measure, R.id.tv_home_joined,
            R.id.tv_home_off_drug, R.id.tv_home_no_measure, R.id.tv_home_day_measure};
    private static final int[] TITLE_RES = {R.string.home_measure_users, R.string.home_joined_users,
            R.string.home_off_drug_users, R.string.home_no_measure_users, R.string.home_day_measures};

    /**
     * Read from the arguments in onCreateView and replaced by a new empty bean when absent; its
     * serviceId scopes every presenter and every patient opened from a row.
     */
    private TeamReferBean teamRefer;

    private View rootView;
    private TextView listTitleView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    /**
     * Filled in onCreateView in the same order as TYPES, so valueViews[indexOf(type)] is that
     * type's tile text.
     */
    private final TextView[] valueViews = new TextView[TYPES.length];

    /**
     * Created and attached in onCreateView and detached in onDestroyView; entries are null until
     * onCreateView has run, which is why onDestroyView checks each one.
     */
    private final HomePresenter[] presenters = new HomePresenter[TYPES.length];
    /** Latest answer per list type. */
    private final SparseArray<ListResponse> responses = new SparseArray<>();
    /**
     * Like responses, this field lives on the fragment object, so a view rebuilt on the same
     * instance reopens the list chosen before with the answers already cached.
     */
    private int selectedType = TYPES[0];
    private HomeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_team_home, container, false);
        Bundle args = getArguments();
        if (args != null) {
            teamRefer = (TeamReferBean) args.getSerializable(TeamReferBean.TAG);
        }
        if (teamRefer == null) {
            teamRefer = new TeamReferBean();
        }

        // Wires each tile to onClick and keeps its value view, both by position in the parallel
        // arrays.
        for (int i = 0; i < TYPES.length; i++) {
            rootView.findViewById(TILE_IDS[i]).setOnClickListener(this);
            valueViews[i] = (TextView) rootView.findViewById(VALUE_IDS[i]);
        }
        listTitleView = (TextView) rootView.findViewById(R.id.tv_home_list_title);
        emptyView = (TextView) rootView.findViewById(R.id.tv_home_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listener only watches for taps and never consumes touches, so scrolling still
        // reaches the RecyclerView.
        recyclerView.addOnItemTouchListener(new RowTapListener());

        for (int i = 0; i < TYPES.length; i++) {
            // Each presenter is bound to one list type, and all of them use the team's serviceId.
            presenters[i] = new HomePresenter(teamRefer.serviceId, TYPES[i]);
            presenters[i].attachView(this);
        }
        // Tiles show answers cached from an earlier view, or the placeholder text for types not
        // yet answered.
        for (int i = 0; i < TYPES.length; i++) {
            showResponse(TYPES[i]);
        }
        // Shows the selected list before any new answer arrives; showResult redraws it when one
        // does.
        showList(selectedType);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The token is read again at each start, and every presenter reloads, so returning to the
        // tab refreshes all statistics.
        String token = AccountProxy.getInstance().getAccount().getAccessToken();
        for (HomePresenter presenter : presenters) {
            presenter.loadData(getContext(), token, null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The home tab uses the header's right button; the team title is fitted beside it.
        EventBus.getDefault().post(new IntHolder(R.id.actionbar_right));
    }

    @Override
    public void onDestroyView() {
        // Detaches every presenter from this view before the view goes; onCreateView makes and
        // attaches new ones.
        for (HomePresenter presenter : presenters) {
            if (presenter != null) {
                presenter.detachView();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void showResult(ListResponse response) {
        // Ignores an answer that comes in while no view has been inflated yet, since the steps
        // below write to views.
        if (rootView == null) {
            return;
        }
        // Caching the answer first lets a later tile click show it without a new request; a second
        // answer of the same type replaces the first.
        responses.put(response.getListType(), response);
        showResponse(response.getListType());
        // Only the visible list is rebuilt; answers for other types wait in responses until their
        // tile is clicked.
        if (response.getListType() == selectedType) {
            showList(selectedType);
        }
    }

    @Override
    public void hideProgress() {
        // The presenters close their own loading dialog; the list shows its empty text once an
        // answer is in.
        updateEmptyView();
    }

    /**
     * The day statistic shows the count of measurements (blood pressure, blood sugar); the others
     * show the number of users.
     */
    private void showResponse(int type) {
        // Example: type 5 gives index 4, the day tile, which shows getMeasureCountText; type 2
        // gives index 1, which shows getNumAndPeople. A type not in TYPES gives -1 and changes
        // nothing.
        int index = indexOf(type);
        ListResponse response = responses.get(type);
        if (index < 0) {
            return;
        }
        if (response == null) {
            valueViews[index].setText(R.string.home_no_value);
        } else if (type == 5) {
            valueViews[index].setText(response.getMeasureCountText());
        } else {
            valueViews[index].setText(response.getNumAndPeople());
        }
    }

    /**
     * A new adapter per list: its rows are typed by the list shown.
     */
    private void showList(int type) {
        // Set first so that later answers in showResult and the check in updateEmptyView compare
        // against the new type.
        selectedType = type;
        // The index is used unchecked below, so type must be one of TYPES; onCreateView and
        // onClick only pass such values.
        int index = indexOf(type);
        listTitleView.setText(TITLE_RES[index]);
        // Marks only the chosen tile as selected and clears the others.
        for (int i = 0; i < TYPES.length; i++) {
            rootView.findViewById(TILE_IDS[i]).setSelected(i == index);
        }
        // A fresh adapter each time keeps rows of the previous type out. With no answer yet, it
        // gets null data.
        adapter = new HomeAdapter();
        ListResponse response = responses.get(type);
        adapter.setData(type, response == null ? null : response.getList());
        recyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null || adapter == null) {
            return;
        }
        // The empty text shows only when an answer for the selected type has arrived and holds no
        // rows. Before any answer it stays hidden, so loading and empty look different.
        emptyView.setVisibility(adapter.getItemCount() == 0 && responses.get(selectedType) != null
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Linear search over the five types; returns -1 for an unknown type.
     */
    private int indexOf(int type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id to its position and then to its type; a view with any other
        // id is ignored.
        for (int i = 0; i < TILE_IDS.length; i++) {
            if (v.getId() == TILE_IDS[i]) {
                showList(TYPES[i]);
                return;
            }
        }
    }

    /**
     * Opens the patient of a tapped row; day rows have no patient.
     */
    private void openRow(int position) {
        // The bounds check drops taps on positions the current adapter does not hold, including -1
        // from getChildAdapterPosition.
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        Object item = adapter.getItem(position);
        // Only items that can produce a Patient open anything; any other row type is skipped.
        if (!(item instanceof PatientProvider)) {
            return;
        }
        Patient patient = ((PatientProvider) item).toPatient();
        if (patient != null) {
            // The patient is given this team's serviceId before it is opened, so the patient
            // screen works within this team.
            patient.setServiceId(teamRefer.serviceId);
            PatientDataActivity.start(getActivity(), patient);
        }
    }

    /**
     * onInterceptTouchEvent returns false on every event, so the RecyclerView keeps scrolling and
     * its children keep their own clicks while taps are still noticed.
     */
    private class RowTapListener extends RecyclerView.SimpleOnItemTouchListener {
        private final GestureDetectorCompat detector = new GestureDetectorCompat(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (detector.onTouchEvent(e)) {
                // Finds the row under the tap point; a tap between or below rows finds none and
                // opens nothing.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    openRow(rv.getChildAdapterPosition(child));
                }
            }
            return false;
        }
    }
}
