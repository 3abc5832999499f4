/*
 * Holds the views of one native ad row and hands them to a NativeAdRenderer to be filled in.
 */
package app.alnemex;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.dalbelix.colorphone.callerscreen.flash.free.R;

import helpers.NativeAdRenderer;

public class NativeAdViewHolder extends RecyclerView.ViewHolder{
    TemplateView templateView;
    RelativeLayout adContainer;
    TextView adPlaceholderText;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.adMainRel);
        templateView = itemView.findViewById(R.id.my_template);
        adPlaceholderText = itemView.findViewById(R.id.adPlaceText);
    }

    public void bindAd(NativeAdRenderer adHelper, Context con) {
        try {
            // The renderer receives the container, the template and the placeholder text. Any
            // exception is logged and dropped, so a failed ad does not break binding of the list.
            adHelper.render(adContainer, templateView, adPlaceholderText);
        }catch (Exception ex){
            Log.i("ex","Exception_" + ex);
        }
    }
}
