/*
 * Lists apps by name in a RecyclerView. Each row is a plain white TextView built in code, and
 * tapping a row opens the store page for that row's package. The adapter shows the list it was
 * given without copying it, so changes to that list appear once the RecyclerView is told to
 * refresh.
 */
package bravetor.dslrcamera.aaa_splash.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravetor.dslrcamera.R;
import bravetor.dslrcamera.aaa_splash.parser.AppList;

import java.util.ArrayList;

public class AppLIstAdapterShare extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<AppList> apps;

    public AppLIstAdapterShare(Context context, ArrayList<AppList> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Padding is 16 raw pixels, not dp, so the row spacing varies with screen density.
        TextView name = new TextView(context);
        name.setPadding(16, 16, 16, 16);
        name.setTextColor(context.getResources().getColor(R.color.white));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(name) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row's AppList is captured as final so the click listener opens the package that was
        // bound at that moment.
        final AppList app = apps.get(position);
        ((TextView) holder.itemView).setText(app.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme with details?id= asks a store app to show the page for this
                // package name.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
