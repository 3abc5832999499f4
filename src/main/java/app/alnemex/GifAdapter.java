/*
 * Shows a RecyclerView of GIF thumbnails with a native ad row at every ninth position, and opens
 * DownloadGifActivity when a GIF row is tapped. getItemViewType decides each row's kind, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then either renders the ad
 * through NativeAdViewHolder or loads the thumbnail with Picasso, trying the cache first and the
 * network second. The most recently bound ad holder is kept so that releaseAd can destroy its ad.
 */
package app.alnemex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.dalbelix.colorphone.callerscreen.flash.free.DownloadGifActivity;
import com.dalbelix.colorphone.callerscreen.flash.free.R;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import java.util.ArrayList;

import helpers.NativeAdRenderer;
import com.squareup.picasso.Callback;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<GifModel> gifs;
    Picasso picasso;
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int gifViewType = 0;
    private int adViewType = 1;
    /**
     * Holds only the last ad holder bound; releaseAd cannot reach ad holders bound earlier.
     */
    private NativeAdViewHolder adViewHolder;
    private NativeAdRenderer adHelper;
    FirebaseAnalytics analytics;

    public GifAdapter(Context context, ArrayList<GifModel> gifs, Picasso picasso, NativeAdRenderer adHelper, FirebaseAnalytics analytics) {
        this.context = context;
        this.gifs = gifs;
        this.picasso = picasso;
        this.adHelper = adHelper;
        this.analytics = analytics;
    }

    @Override
    public int getItemCount() {
        // Ad rows use indexes of gifs, so the row count equals gifs.size(), and the model at an ad
        // index is never displayed.
        return gifs.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = gifViewType;
        // A position becomes an ad when position + 1 is a multiple of 9, giving 8, 17, 26 and so
        // on. For position 8, 9 % 9 == 0 gives an ad; for position 9, 10 % 9 == 1 gives a GIF.
        if (position != 0 && (position + 1) % 9 == 0) {
            viewType = adViewType;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int pos) {
        int viewType = getItemViewType(pos);
        if (viewType == adViewType) {
            // Stored so that releaseAd can reach this row's template view later.
            this.adViewHolder = (NativeAdViewHolder) viewHolder;
            adViewHolder.bindAd(adHelper, context);
        } else {
            final GifViewHolder gifHolder = (GifViewHolder) viewHolder;
            final Uri uri = Uri.parse(gifs.get(pos).getGif_icon());
            // OFFLINE limits the first request to the local cache; a cache miss ends up in
            // onError, which retries over the network.
            picasso.load(uri).networkPolicy(NetworkPolicy.OFFLINE).into(gifHolder.gifImage, new Callback() {
                @Override
                public void onSuccess() {
                    // The progress bar is hidden once the image is in place, whichever attempt
                    // succeeds.
                    if (gifHolder.progressBar.isShown()) {
                        gifHolder.progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Loading from the cache failed, load again without the offline policy
                    Picasso.get().load(uri).into(gifHolder.gifImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (gifHolder.progressBar.isShown()) {
                                gifHolder.progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // The bar is also hidden when the network attempt fails, so it does
                            // not keep spinning over an empty image.
                            if (gifHolder.progressBar.isShown()) {
                                gifHolder.progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
            // Keeps the overlay layouts drawn above the image within the row.
            gifHolder.userDataLayout.bringToFront();
            gifHolder.callButtonsLayout.bringToFront();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == adViewType) {
            View adView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_native_ad, viewGroup, false);
            return new NativeAdViewHolder(adView);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gif_row_layout, viewGroup, false);
            return new GifViewHolder(view,context);
        }
    }

    public class GifViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView gifImage;
        RelativeLayout userDataLayout;
        RelativeLayout callButtonsLayout;
        ProgressBar progressBar;

        public GifViewHolder(View itemView, Context con) {
            super(itemView);
            gifImage = itemView.findViewById(R.id.gifImageFinal);
            userDataLayout = itemView.findViewById(R.id.userDataRel);
            callButtonsLayout = itemView.findViewById(R.id.callButtons);
            progressBar = itemView.findViewById(R.id.progressBar);
            // The whole row acts as the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A row that is being removed or is not yet laid out has no adapter position, so the
            // click is ignored rather than indexing gifs with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Log.i("gifName", "onClick: Online GIF Name = " + getAdapterPosition() + "==" + gifs.get(getAdapterPosition()).getGif_url() + "==" +
                    gifs.get(getAdapterPosition()).getGif_icon());
            // The activity receives the tapped position and the GIF's url and icon; custom and
            // mainRecyc are both false for rows from this list.
            Intent intent = new Intent(context, DownloadGifActivity.class);
            intent.putExtra("position", getAdapterPosition());
            intent.putExtra("custom", false);
            intent.putExtra("mainRecyc", false);
            intent.putExtra("gif_url", gifs.get(getAdapterPosition()).getGif_url());
            intent.putExtra("gif_icon", gifs.get(getAdapterPosition()).getGif_icon());
            context.startActivity(intent);
            // The event name embeds the value, for example "OGfID_5".
            if (getAdapterPosition() != -1) {
                Bundle bundle = new Bundle();
                bundle.putString("OGf_btn", "OGf entered");
                analytics.logEvent("OGfID_" + getAdapterPosition(), bundle);
            }
        }
    }

    /**
     * Does nothing if no ad row has been bound. Exceptions from destroyNativeAd() are ignored.
     */
    public void releaseAd() {
        try {
            if (adViewHolder != null) {
                adViewHolder.templateView.destroyNativeAd();
            }
        } catch (Exception ex) {
        }
    }
}
