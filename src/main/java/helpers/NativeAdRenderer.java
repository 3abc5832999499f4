package helpers;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;

/**
 * Fills a native ad row: the container, the template that shows the ad and the placeholder text.
 */
public interface NativeAdRenderer {
    void render(RelativeLayout adContainer, TemplateView templateView, TextView placeholderText);
}
