/*
 * Supplies ViewPager pages built from ModelSlider items, each showing an image, a title and a
 * description. instantiateItem adds the inflated view to the container and returns that view as
 * the page key. That is why isViewFromObject compares by equality and destroyItem casts the key
 * back to a View to remove it. Saving and restoring state do nothing, so the adapter keeps no
 * state of its own across recreation.
 */
package app.alnemex;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.dalbelix.colorphone.callerscreen.flash.free.R;
import com.dalbelix.colorphone.callerscreen.flash.free.models.ModelSlider;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ModelSlider> slides;

    public SliderPagerAdapter(Context context, ArrayList<ModelSlider> models) {
        this.context = context;
        this.slides = models;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; the view is added explicitly at index 0 further down.
        View view = inflater.inflate(R.layout.layout_sliding, container, false);
        ModelSlider modelSlider = this.slides.get(position);
        ImageView imageView = view.findViewById(R.id.img_sliding);
        TextView title = view.findViewById(R.id.title_sliding);
        TextView desc = view.findViewById(R.id.desc_sliding);
        // getImage() supplies a drawable resource id, which is resolved through the context.
        imageView.setImageDrawable(ContextCompat.getDrawable(context,modelSlider.getImage()));
        title.setText(modelSlider.getTitle());
        desc.setText(modelSlider.getDesc());
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so equality identifies the page.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager has no adapter state to store.
        return null;
    }
}
