/*
 * Shows a list of articles fetched through EducationRepository and sends the one the adapter
 * reports as selected. onCreateView reads the token and ids from the arguments, sets up the list,
 * then starts the load, so those fields are filled before submitArticle can use them. Both
 * requests are registered with addSubscription and handled by DispatchSubscribe subclasses whose
 * onNext casts the item and calls super.onNext before acting on it. After a send, the hosting
 * activity is finished.
 */
package com.sellarel.doctor.team.education.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.education.adapter.EducationAdapter;
import com.sellarel.doctor.team.education.model.Article;
import com.sellarel.doctor.team.education.repository.EducationRepository;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;

import java.util.List;

public class EducationFragment extends BaseFragment {

    /**
     * Created in setupRecyclerView; loadArticles fills it and submitArticle asks it for the
     * selected article.
     */
    EducationAdapter adapter;
    EducationRepository repository;
    private String token;
    /**
     * Also controls the success toast, which only appears when this is zero or negative.
     */
    private int msgId;
    private int syncId;
    private int serviceId;

    private RecyclerView recyclerView;

    public static EducationFragment newInstance(Bundle args) {
        EducationFragment educationFragment = new EducationFragment();
        educationFragment.setArguments(args);
        return educationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_education, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv);

        // Must exist before loadArticles runs a few lines below.
        repository = new EducationRepository();

        readArguments();
        setupRecyclerView();
        loadArticles();
        return rootView;
    }

    /**
     * RecyclerView 初始化
     */
    private void setupRecyclerView() {
        adapter = new EducationAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void loadArticles() {
        // onNext receives an untyped Object, so the cast assumes listArticles emits a
        // List<Article>.
        addSubscription(repository.listArticles().subscribe(new DispatchSubscribe(getContext()) {
            @Override
            public void onNext(Object o) {
                handleArticles((List<Article>) o);
            }

            public void handleArticles(List<Article> articles) {
                // The base subscriber handles the item first; the adapter is updated afterwards.
                super.onNext(articles);
                adapter.setItems(articles);
            }
        }));
    }

    public void submitArticle() {
        Article article = adapter.getSelectedItem();
        // With nothing selected, only a toast is shown and no request is made.
        if (article == null) {
            Toast.makeText(getContext(), "宣教资料选项不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Sends the selected articleId with the token and ids read from the arguments; a
            // SimpleDialogProgress is handed to the subscriber for the request.
            addSubscription(repository.send(token, msgId, syncId, serviceId, article.articleId).subscribe(new
                    DispatchSubscribe(getContext(), new SimpleDialogProgress(getContext())) {
                @Override
                public void onNext(Object o) {
                    handleSubmitResult((TaskResult) o);
                }

                public void handleSubmitResult(TaskResult result) {
                    super.onNext(result);
                    // For example, when the fragment was opened without a "msgid" argument, getInt
                    // returns 0 and the toast shows; the activity finishes either way.
                    if (msgId <= 0) {
                        Toast.makeText(EducationFragment.this.getContext(), "您已成功发送一条宣教资料", Toast.LENGTH_SHORT).show();
                    }
                    EducationFragment.this.getActivity().finish();
                }
            }));
        }
    }

    /**
     * Missing int keys read as 0 and a missing token as null, following Bundle defaults.
     */
    private void readArguments() {
        token = getArguments().getString("token");
        msgId = getArguments().getInt("msgid");
        syncId = getArguments().getInt("syncid");
        serviceId = getArguments().getInt("serviceid");
    }
}
