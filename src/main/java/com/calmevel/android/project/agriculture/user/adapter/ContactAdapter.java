/*
 * Supplies UserEntity contacts to an IndexableAdapter from the indexablerv library, which groups
 * rows under index headers. The library requests two kinds of holder: a title row showing the
 * header string, and a content row showing a user's nick and mobile number. Both layouts are
 * inflated with a single inflater built from the constructor's context.
 */
package com.calmevel.android.project.agriculture.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.http.modle.entity.UserEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<UserEntity> {
    private LayoutInflater inflater;

    public ContactAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's own size parameters apply.
        View view = inflater.inflate(R.layout.item_index_contact, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast relies on the library passing title positions the holder created by
        // onCreateTitleViewHolder.
        TitleViewHolder titleHolder = (TitleViewHolder) holder;
        titleHolder.indexTV.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        ContactViewHolder contactHolder = (ContactViewHolder) holder;

        contactHolder.nameTV.setText(entity.getNick());
        contactHolder.phoneTV.setText(entity.getMobile());
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView indexTV;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a recycled row only sets text.
            indexTV = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView phoneTV;
        public ContactViewHolder(View itemView) {
            super(itemView);

            nameTV = (TextView) itemView.findViewById(R.id.tv_name);
            phoneTV = (TextView) itemView.findViewById(R.id.tv_phone);
        }
    }
}
