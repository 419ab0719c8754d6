/*
 * Binds a list of string rows to RecyclerView items. For each inner list, index 2 is shown as the
 * title and index 3 is loaded as the image through AQuery. Each ViewHolder caches its two views
 * and an AQuery bound to its row, so binding only sets the text and starts an image load.
 */
package com.pelnotec.cloud;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {


    /**
     * Each inner list needs at least four entries; a shorter one throws inside onBindViewHolder,
     * and the catch leaves a recycled row showing its previous content.
     */
    ArrayList<ArrayList<String>> stepdata;            //  step data
    Context context;

    public RecyclerViewAdapter(Context context, ArrayList<ArrayList<String>> subjects) {

        // The list is kept by reference, so the caller's later changes show up only after a notify
        // call on this adapter.
        this.stepdata = subjects;
        this.context=context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_single_item, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        try {

            holder.textview.setText(stepdata.get(position).get(2));



           // The text has already been set by this point, so a failure here only leaves the image
           // from the holder's earlier use.
           String img= stepdata.get(position).get(3);

            // Caches in both memory and file, uses no target width or fallback resource, and
            // passes Float.MAX_VALUE, AQuery's value for keeping the image's own aspect ratio.
            holder.aq.id(holder.imageview).image(img, true, true, 0, 0, null, -1, Float.MAX_VALUE);

        }
catch (Exception e){
e.printStackTrace();
}


    }

    @Override
    public int getItemCount() {
        // One item per inner list.
        return stepdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView textview;
        public final ImageView imageview;
        AQuery aq;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            textview = (TextView) view.findViewById(R.id.tv_title);
            imageview = (ImageView) view.findViewById(R.id.iv_image);

            // Created once per holder; the id() call in onBindViewHolder points it at the image
            // view on every bind.
            aq=new AQuery(view);



        }

    }

}
