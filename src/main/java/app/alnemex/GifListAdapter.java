/*
 * Shows a list of GIF entries in a RecyclerView, loading each through Fresco either from an app
 * resource URI or from a file, and marking the entry whose name matches the selected name. The
 * last list entry acts as a "view more" row. Its overlays are hidden, and tapping it while a
 * network is connected logs an analytics event, then either shows a ready interstitial ad or opens
 * CallScreenList at once. Each view holder requests an interstitial when it is created.
 * InterstitialLoadCallback stores the loaded ad in this adapter's shared interstitialAd field, and
 * InterstitialContentCallback clears that field and opens CallScreenList once the ad is dismissed.
 * Taps on any other row open DownloadGifActivity for that entry.
 */
package app.alnemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbelix.colorphone.callerscreen.flash.free.CallScreenList;
import com.dalbelix.colorphone.callerscreen.flash.free.DownloadGifActivity;
import com.dalbelix.colorphone.callerscreen.flash.free.R;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import java.io.File;
import java.util.ArrayList;

public class GifListAdapter extends RecyclerView.Adapter<GifListAdapter.GifViewHolder> {
    /**
     * Row data in display order; the element at index size() - 1 is always bound and handled as
     * the "view more" row.
     */
    ArrayList<GifModel> gifs;
    Context context;
    /**
     * Compared with each entry's getGif_Name() during binding to decide which row gets the
     * selected marker and autoplaying animation.
     */
    String selectedGifName;
    /**
     * Only the controller built by the most recent selected-row bind is kept here; each one is
     * handed to its holder's image right after it is built.
     */
    DraweeController imageController;
    FirebaseAnalytics analytics;
    /**
     * Shared by all holders: InterstitialLoadCallback sets it, and the failure, shown and
     * dismissed callbacks reset it to null. Null means no ad is ready, so a "view more" tap
     * navigates directly.
     */
    InterstitialAd interstitialAd;

    /**
     * The context must be an Activity, because the holders cast it when loading ads and when
     * starting activities.
     */
    public GifListAdapter(Context context, ArrayList<GifModel> gifs, String selectedGif, FirebaseAnalytics analytics){
        this.context = context;
        this.gifs = gifs;
        this.selectedGifName = selectedGif;
        this.analytics = analytics;
    }

    /**
     * True only when a connectivity manager exists and reports an active network that is
     * connected; a missing manager or no active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }
    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {
        // The overlays are raised above the image so the drawee does not cover them.
        holder.userDataLayout.bringToFront();
        holder.selectedImageView.bringToFront();

        // Holders are recycled, so the progress bar and shadow are reset on every bind; only a
        // selected resource-URI row sets the shadow again.
        holder.progressBar.setVisibility(View.GONE);
        holder.shadowLayout.setBackgroundResource(0);

        // With 5 entries, only position 4 hides the user data and call buttons; positions 0 to 3
        // show them.
        if(position == gifs.size() - 1){
            holder.userDataLayout.setVisibility(View.GONE);
            holder.callButtonsLayout.setVisibility(View.GONE);
        }else{
            holder.userDataLayout.setVisibility(View.VISIBLE);
            holder.callButtonsLayout.setVisibility(View.VISIBLE);
        }

        // URLs containing a resource scheme are used as URI prefixes with the name appended; any
        // other URL is treated as a directory on disk.
        if(gifs.get(position).getGif_url().contains("android.resource://")){
            if (gifs.get(position).getGif_Name().equals(selectedGifName)){
                holder.selectedImageView.setVisibility(View.VISIBLE);
                // The selected row gets a controller with autoplay enabled so its animation runs;
                // unselected rows are only given a URI.
                imageController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(gifs.get(position).getGif_url() + gifs.get(position).getGif_Name()))
                        .setAutoPlayAnimations(true)
                        .build();

                holder.image.setController(imageController);

                holder.shadowLayout.setBackgroundResource(R.drawable.shadow_layout);
            }else {
                Uri uri = Uri.parse(gifs.get(position).getGif_url() + gifs.get(position).getGif_Name());
                holder.image.setImageURI(uri);
                holder.selectedImageView.setVisibility(View.GONE);
            }
        }
        else {
            // The URL acts as the parent directory and the GIF name as the file inside it.
            File file = new File(gifs.get(position).getGif_url(), gifs.get(position).getGif_Name());
            if (gifs.get(position).getGif_Name().equals(selectedGifName)) {
                holder.selectedImageView.setVisibility(View.VISIBLE);

                imageController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.fromFile(file))
                        .setAutoPlayAnimations(true)
                        .build();

                holder.image.setController(imageController);
            } else {
                holder.selectedImageView.setVisibility(View.GONE);
                holder.image.setImageURI(Uri.fromFile(file));
            }
        }
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here (false) because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_row_layout,parent,false);
        // The adapter's context, not the parent's, is passed on so that the Activity casts in the
        // holder succeed.
        return new GifViewHolder(view,context);
    }

    public class GifViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Lets the ad callbacks reach the adapter's fields.
        final GifListAdapter adapter = GifListAdapter.this;
        SimpleDraweeView image;
        RelativeLayout callButtonsLayout;
        RelativeLayout shadowLayout;
        RelativeLayout userDataLayout;
        ImageView selectedImageView;
        ProgressBar progressBar;
        Context context;

        /**
         * Every holder created starts an ad request. All requests write the same adapter field, so
         * the latest successful load replaces any earlier ad.
         */
        public GifViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            image = itemView.findViewById(R.id.gifImageFinal);
            userDataLayout = itemView.findViewById(R.id.userDataRel);
            callButtonsLayout = itemView.findViewById(R.id.callButtons);
            selectedImageView = itemView.findViewById(R.id.selectedImage);
            progressBar = itemView.findViewById(R.id.progressBar);
            shadowLayout = itemView.findViewById(R.id.shadowRel);

            loadInterstitialAd(context);

            itemView.setOnClickListener(this);
        }

        /**
         * Throws ClassCastException if the context is not an Activity. The ad unit id comes from a
         * string resource.
         */
        public void loadInterstitialAd(Context context){
            Activity activity = (Activity) context;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, context.getResources().getString(R.string.interstitial_Id_bidding), adRequest,
                    new InterstitialLoadCallback(GifViewHolder.this,context,activity));
        }

        @Override
        public void onClick(View v) {
            Activity activity = (Activity)GifListAdapter.this.context;
            // The holder can have no adapter position while it is being removed or before layout,
            // so the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            if(getAdapterPosition() == gifs.size() - 1){
                if(isNetworkAvailable()){
                    Bundle bundle = new Bundle();
                    bundle.putString("ViewMore_btn", "ViewMore entered");
                    analytics.logEvent("ViewMoreClicked", bundle);


                    // When an ad is ready, navigation is left to InterstitialContentCallback,
                    // which opens CallScreenList after the ad is dismissed.
                    if(interstitialAd != null){
                        interstitialAd.show((Activity)GifListAdapter.this.context);
                    }else{
                        // With no ad ready, another ad is requested for the next tap and the list
                        // screen opens right away with a fade.
                        loadInterstitialAd(GifListAdapter.this.context);
                        GifListAdapter.this.context.startActivity(new Intent(GifListAdapter.this.context, CallScreenList.class));
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }else {
                    // The application context is used for the toast so it does not depend on the
                    // Activity.
                    Toast.makeText(GifListAdapter.this.context.getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }else {
                // The extras mark this launch as coming from the main list (mainRecyc true, custom
                // false) and pass the entry's position, URL and name.
                Intent displayScreen = new Intent(GifListAdapter.this.context, DownloadGifActivity.class);
                displayScreen.putExtra("position", getAdapterPosition());
                displayScreen.putExtra("custom", false);
                displayScreen.putExtra("mainRecyc", true);
                displayScreen.putExtra("gif_url", gifs.get(getAdapterPosition()).getGif_url());
                displayScreen.putExtra("gif_Name", gifs.get(getAdapterPosition()).getGif_Name());
                GifListAdapter.this.context.startActivity(displayScreen);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // The event name embeds the GIF name, so each GIF is logged as a separate
                // analytics event. Characters that event names can't hold become '_'. Empty names
                // are not logged.
                if (gifs.get(getAdapterPosition()).getGif_Name().length() > 0) {
                    Log.i("gifName", "onClick: GIF Name = "+gifs.get(getAdapterPosition()).getGif_Name());
                    Bundle bundle = new Bundle();
                    bundle.putString("mGf_btn", "mGf entered");
                    analytics.logEvent("mGfID_" + gifs.get(getAdapterPosition()).getGif_Name().replaceAll("\\W", "_"), bundle);
                }
            }

        }
    }
}
