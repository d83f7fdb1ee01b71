/*
 * Lists articles in a RecyclerView with single selection. Each row shows an article's title and a
 * checkbox bound to its selected flag. Clicking a row clears the flag on the previously selected
 * article, sets it on the clicked one and redraws all rows. getSelectedItem returns the last
 * clicked article, or null before any click.
 */
package com.sellarel.doctor.team.education.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.EditionListItemBinding;
import com.sellarel.doctor.team.education.model.Article;

import java.util.List;

public class EducationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Article> items;
    private Article selectedItem;

    public void setItems(List<Article> items) {
        // The list is kept by reference rather than copied, and every row is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    public EducationViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edition_list_item, parent, false);
        return new EducationViewHolder(itemView);
    }

    public void bindHolder(EducationViewHolder holder, int position) {
        // Binding sets the holder's item, which the click listener reads, so a recycled holder
        // selects the article it currently shows.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public Article getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates EducationViewHolder.
        bindHolder((EducationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class EducationViewHolder extends RecyclerView.ViewHolder {

        EditionListItemBinding binding;

        Article item;

        public EducationViewHolder(View itemView) {
            super(itemView);

            binding = DataBindingUtil.bind(itemView);

            // Single selection: a click moves the selection to this item
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedItem != null) {
                        selectedItem.selected = false;
                    }
                    selectedItem = item;
                    selectedItem.selected = true;
                    // A full refresh is needed because the row of the old selection also has to
                    // redraw its checkbox.
                    EducationAdapter.this.notifyDataSetChanged();

                }
            });
        }

        public void bind(Article article) {
            item = article;

            binding.title.setText(article.title);
            binding.checkBox.setChecked(article.selected);
        }
    }

}
