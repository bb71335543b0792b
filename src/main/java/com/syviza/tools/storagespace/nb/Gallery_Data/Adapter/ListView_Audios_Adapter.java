/*
 * Backs a RecyclerView whose list mixes audio entries (Audio_RowItem) with Google native ad
 * objects, and picks each item's row type from its runtime class. Audio rows read the file at the
 * item's path to show its name, path and size on disk. Each audio row has a checkbox whose state
 * is kept in a SparseBooleanArray keyed by list position rather than in the views, so it survives
 * view recycling; getCheckedItems reads that map back against the current list. Checkbox changes
 * and row taps go to the hosting Gallery_Audio_Activity, which must be the Context passed in.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.Class.Audio_RowItem;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Audio_Activity;
import com.syviza.tools.storagespace.nb.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListView_Audios_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
    PackageManager packageManager;
    /**
     * Path of the audio row tapped last, set just before it is passed to AudioPlay.
     */
    String audio_url;
    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    private DisplayImageOptions options;
    /**
     * Maps list position to checked state; a position never stored reads as false.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public ListView_Audios_Adapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        packageManager = context.getPackageManager();
        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Copies the ad's assets into the inflated NativeAppInstallAdView. Each asset view getter's
     * result is used directly, so every one of them must be set on the ad view.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        // Optional fields are hidden with INVISIBLE rather than GONE, so the row keeps the same
        // layout space whether or not the ad supplies them.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // The ad is registered only after its views are filled, which ties the populated views to
        // this ad.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Same pattern for content ads: the text fields are always set, and only the first image is
     * shown, and only when there is one.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // A missing logo hides its view, again with INVISIBLE.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Walks every current position and keeps, in list order, the items whose flag is true.
     * Example: with flags set for positions 0 and 3 in a five-item list, it returns items 0 and 3;
     * with no checks it returns an empty list.
     */
    public ArrayList<Object> getCheckedItems() {
        ArrayList<Object> checkedItems = new ArrayList<Object>();
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                checkedItems.add(mRecyclerViewItems.get(i));
            }
        }

        return checkedItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad objects are told apart by class; anything else, Audio_RowItem included, falls through
        // to the audio row type.
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof NativeAppInstallAd) {
            return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
        } else if (recyclerViewItem instanceof NativeContentAd) {
            return NATIVE_CONTENT_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                // The ad holders add no fields, so the ad view is reached through itemView, which
                // must be the matching ad view class from the inflated layout.
                populateAppInstallAdView((NativeAppInstallAd) mRecyclerViewItems.get(position),
                        (NativeAppInstallAdView) holder.itemView);

                break;
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                populateContentAdView((NativeContentAd) mRecyclerViewItems.get(position),
                        (NativeContentAdView) holder.itemView);

                break;
            case MENU_ITEM_VIEW_TYPE:
                final MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
                final Audio_RowItem menu_item_data = (Audio_RowItem) mRecyclerViewItems.get(position);

                // The size comes from the file on disk at bind time, not from the item;
                // File.length returns 0 when the file does not exist.
                File audio_file = new File(((Audio_RowItem) mRecyclerViewItems.get(position)).getPath());
                long audio_size = audio_file.length();

                menuHolder.txt_title.setText(audio_file.getName());
                menuHolder.txt_path.setText(audio_file.getPath());
                menuHolder.txt_size.setText(AppHelper.Size_Converter(audio_size));
                // The tag is set before setChecked because a recycled view may still carry the
                // shared listener from an earlier bind. If setChecked fires it, the callback then
                // writes the stored value back under the new position instead of the old one.
                menuHolder.mCheckBox.setTag(position);
                menuHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
                // One listener object serves every row and tells them apart only by the Integer
                // tag.
                menuHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
                // Tapping anywhere on the row plays the file, using the path of the item captured
                // at bind time.
                menuHolder.r_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audio_url = menu_item_data.getPath();
                        ((Gallery_Audio_Activity) mContext).AudioPlay(audio_url);
                    }
                });

                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_app_install, parent, false);
                return new NativeAppInstallAdViewHolder(view);
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_content, parent, false);
                return new NativeContentAdViewHolder(view);
            case MENU_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_listview_item, parent, false);
                return new MenuItemViewHolder(view);
            // An unknown type falls back to the audio row layout, so a holder is always returned.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_listview_item, parent, false);
                return new MenuItemViewHolder(view);
        }
    }

    /**
     * Stores the new state under the row's position tag, then asks the activity to refresh its
     * selection controls; the tag must be the Integer set in onBindViewHolder.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((Gallery_Audio_Activity) mContext).showSelectButton();

        }
    };

    /**
     * The audio screen inserts no ads, so onCreateViewHolder never creates the two ad holders.
     */
    public class NativeAppInstallAdViewHolder extends RecyclerView.ViewHolder {
        NativeAppInstallAdViewHolder(View view) {
            super(view);
        }
    }

    public class NativeContentAdViewHolder extends RecyclerView.ViewHolder {
        NativeContentAdViewHolder(View view) {
            super(view);
        }
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initialisers run after the super constructor has assigned itemView, so these
         * lookups see the inflated row.
         */
        TextView txt_title = itemView.findViewById(R.id.txt_title);
        TextView txt_path = itemView.findViewById(R.id.txt_path);
        TextView txt_size = itemView.findViewById(R.id.txt_size);

        ImageView imageView = itemView.findViewById(R.id.galleryImageView);
        RelativeLayout r_main = itemView.findViewById(R.id.r_main);
        CheckBox mCheckBox = itemView.findViewById(R.id.selectCheckBox);

        MenuItemViewHolder(View view) {
            super(view);


        }
    }
}
