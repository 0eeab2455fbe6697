/*
 * Builds a compound row for the album list: one inflated layout with six tile slots, each wrapped
 * in a SingleImageViewHolder, plus a placeholder image and a text view. A ShowType names which
 * slots a row uses and in what media-list order. bindCompound drives a row in two passes:
 * applyShowType hides every slot and shows only the ones the type needs, then bindImages hands
 * each visible slot its media item. The holder is stored as the root view's tag so a recycled view
 * can be rebound, and the shared displayOptions serve only the placeholder image.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrenia.core.R;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.Interfaces.SelectableMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.objects.CompoundObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.views.SingleClickListener;

public class CompoundImageViewBuilder {


    /**
     * Takes the SelectableMediaActivity rather than a plain Context because each tile holder is
     * given it for selection callbacks; getContext supplies the context used for inflating.
     */
    public static View createView(SelectableMediaActivity context) {

        View view = LayoutInflater.from(context.getContext()).inflate(R.layout.adapter_compoundimage, null);
        ViewHolder vh = new ViewHolder(view, context);
        view.setTag(vh);

        return view;
    }


    public static class ViewHolder {

        /**
         * There are two small slots and one big slot on each side, each wrapping a sub-view found
         * by id, so the layout must contain all six ids.
         */
        SingleImageViewHolder leftSmall1, leftSmall2, leftBig1;
        SingleImageViewHolder rightSmall1, rightSmall2, rightBig1;
        SelectableMediaActivity context;
        public View view;


        @BindView(R.id.cont_bg)
        public View cont_bg;

        @BindView(R.id.tv_comp)
        TextView tv_comp;

        @BindView(R.id.iv_dummy)
        ImageView iv_dummy;

        /**
         * ButterKnife.bind fills cont_bg, tv_comp and iv_dummy before the slots are built, and
         * every slot gets the same activity, so taps on any tile are reported to it.
         */
        public ViewHolder(View view, SelectableMediaActivity context) {
            this.context = context;
            this.view = view;
            ButterKnife.bind(this, this.view);

            leftSmall1 = new SingleImageViewHolder(view.findViewById(R.id.iv_left_s1), context);
            leftSmall2 = new SingleImageViewHolder(view.findViewById(R.id.iv_left_s2), context);
            leftBig1 = new SingleImageViewHolder(view.findViewById(R.id.iv_left_b1), context);

            rightSmall1 = new SingleImageViewHolder(view.findViewById(R.id.iv_right_s1), context);
            rightSmall2 = new SingleImageViewHolder(view.findViewById(R.id.iv_right_s2), context);
            rightBig1 = new SingleImageViewHolder(view.findViewById(R.id.iv_right_b1), context);


        }

        /**
         * Visibility is set before binding, so a recycled view cannot keep a slot from its
         * previous type on screen. Both steps read compound.getShowType(), so the type must not
         * change between them.
         */
        public void bindCompound(CompoundObj compound, String ownerName) {
            applyShowType(compound.getShowType());
            bindImages(compound, ownerName);


            // Writes a text summary made of the media count, the type and then one media URL per
            // line. For two items with type SB, the text is "2 : SB" followed by both URLs, each
            // line ending in a newline.
            String mediaListStr = compound.getMediaList().size() + " : " + compound.getShowType() + "\n";
            for (MediaObj mediaObj : compound.getMediaList()) {
                mediaListStr += mediaObj.getMediaUrl() + "\n";
            }
            tv_comp.setText(mediaListStr);


        }


        /**
         * The listener goes on the whole row. Each tile sets its own click listeners in bind, and
         * those receive taps on the tiles themselves.
         */
        public void setClickListener(SingleClickListener slc) {
            view.setOnClickListener(slc);
        }


        /**
         * All seven image views are hidden first, then the switch shows exactly the slots that
         * bindImages fills for the same type. A null showType throws a NullPointerException at the
         * switch.
         */
        public void applyShowType(ShowType showType) {

            leftSmall1.setVisibility(View.GONE);
            leftSmall2.setVisibility(View.GONE);
            leftBig1.setVisibility(View.GONE);

            rightSmall1.setVisibility(View.GONE);
            rightSmall2.setVisibility(View.GONE);
            rightBig1.setVisibility(View.GONE);

            iv_dummy.setVisibility(View.GONE);


            switch (showType) {

                case DUMMY:
                    iv_dummy.setVisibility(View.VISIBLE);
                    break;
                case S:
                    leftSmall1.setVisibility(View.VISIBLE);
                    break;
                case B:
                    leftBig1.setVisibility(View.VISIBLE);
                    break;
                case SS:
                    leftSmall1.setVisibility(View.VISIBLE);
                    rightSmall1.setVisibility(View.VISIBLE);
                    break;
                case BB:
                    leftBig1.setVisibility(View.VISIBLE);
                    rightBig1.setVisibility(View.VISIBLE);
                    break;
                case BS:
                    leftBig1.setVisibility(View.VISIBLE);
                    rightSmall1.setVisibility(View.VISIBLE);
                    break;
                case SB:
                    leftSmall1.setVisibility(View.VISIBLE);
                    rightBig1.setVisibility(View.VISIBLE);
                    break;
                case SSB:
                    leftSmall1.setVisibility(View.VISIBLE);
                    leftSmall2.setVisibility(View.VISIBLE);
                    rightBig1.setVisibility(View.VISIBLE);
                    break;
                case BSS:
                    leftBig1.setVisibility(View.VISIBLE);
                    rightSmall1.setVisibility(View.VISIBLE);
                    rightSmall2.setVisibility(View.VISIBLE);
                    break;
                case SSS:
                    leftSmall1.setVisibility(View.VISIBLE);
                    leftSmall2.setVisibility(View.VISIBLE);
                    rightSmall1.setVisibility(View.VISIBLE);
                    break;
                case BSSB:
                    leftBig1.setVisibility(View.VISIBLE);
                    rightSmall1.setVisibility(View.VISIBLE);
                    leftSmall2.setVisibility(View.VISIBLE);
                    rightBig1.setVisibility(View.VISIBLE);
                    break;
                case SBBS:
                    leftSmall1.setVisibility(View.VISIBLE);
                    rightBig1.setVisibility(View.VISIBLE);
                    leftBig1.setVisibility(View.VISIBLE);
                    rightSmall2.setVisibility(View.VISIBLE);
                    break;
                case SSSS:
                    leftSmall1.setVisibility(View.VISIBLE);
                    rightSmall1.setVisibility(View.VISIBLE);
                    leftSmall2.setVisibility(View.VISIBLE);
                    rightSmall2.setVisibility(View.VISIBLE);
                    break;

            }


        }


        /**
         * Binds media items to slots by their position in getMediaList(). The list must hold at
         * least getImageCount() items, or List.get throws IndexOutOfBoundsException; any extra
         * items are ignored. Unused slots keep their old binding but stay hidden because of
         * applyShowType.
         */
        void bindImages(CompoundObj compound, String ownerName) {

            switch (compound.getShowType()) {

                case DUMMY:
                    // DUMMY reads no media: the header's count is passed as the background colour
                    // int, and its key is loaded as the image URI with displayOptions.
                    iv_dummy.setBackgroundColor(compound.getHeader().getCount());
                    ImageLoader.getInstance().displayImage(compound.getHeader().getKey(), iv_dummy, displayOptions);
                    break;
                case S:
                    leftSmall1.bind(compound.getMediaList().get(0), ownerName);
                    break;
                case B:
                    leftBig1.bind(compound.getMediaList().get(0), ownerName);
                    break;
                case SS:
                    leftSmall1.bind(compound.getMediaList().get(0), ownerName);
                    rightSmall1.bind(compound.getMediaList().get(1), ownerName);
                    break;
                case BB:
                    leftBig1.bind(compound.getMediaList().get(0), ownerName);
                    rightBig1.bind(compound.getMediaList().get(1), ownerName);
                    break;
                case BS:
                    leftBig1.bind(compound.getMediaList().get(0), ownerName);
                    rightSmall1.bind(compound.getMediaList().get(1), ownerName);
                    break;
                case SB:
                    leftSmall1.bind(compound.getMediaList().get(0), ownerName);
                    rightBig1.bind(compound.getMediaList().get(1), ownerName);
                    break;
                case SSB:
                    leftSmall1.bind(compound.getMediaList().get(0), ownerName);
                    leftSmall2.bind(compound.getMediaList().get(1), ownerName);
                    rightBig1.bind(compound.getMediaList().get(2), ownerName);
                    break;
                case BSS:
                    leftBig1.bind(compound.getMediaList().get(0), ownerName);
                    rightSmall1.bind(compound.getMediaList().get(1), ownerName);
                    rightSmall2.bind(compound.getMediaList().get(2), ownerName);
                    break;
                case SSS:
                    leftSmall1.bind(compound.getMediaList().get(0), ownerName);
                    leftSmall2.bind(compound.getMediaList().get(1), ownerName);
                    rightSmall1.bind(compound.getMediaList().get(2), ownerName);
                    break;
                // Item 0 goes to leftBig1, item 1 to rightSmall1, item 2 to leftSmall2 and item 3
                // to rightBig1, so the letters B, S, S, B give each item's tile size in list
                // order.
                case BSSB:
                    leftBig1.bind(compound.getMediaList().get(0), ownerName);
                    rightSmall1.bind(compound.getMediaList().get(1), ownerName);
                    leftSmall2.bind(compound.getMediaList().get(2), ownerName);
                    rightBig1.bind(compound.getMediaList().get(3), ownerName);
                    break;
                case SBBS:
                    leftSmall1.bind(compound.getMediaList().get(0), ownerName);
                    rightBig1.bind(compound.getMediaList().get(1), ownerName);
                    leftBig1.bind(compound.getMediaList().get(2), ownerName);
                    rightSmall2.bind(compound.getMediaList().get(3), ownerName);
                    break;
                case SSSS:
                    leftSmall1.bind(compound.getMediaList().get(0), ownerName);
                    rightSmall1.bind(compound.getMediaList().get(1), ownerName);
                    leftSmall2.bind(compound.getMediaList().get(2), ownerName);
                    rightSmall2.bind(compound.getMediaList().get(3), ownerName);
                    break;

            }

        }
    }


    // Tile layout of a compound row: S = small tile, B = big tile, DUMMY = placeholder image
    public enum ShowType {
        /**
         * Each letter gives the tile size of one media item in list order, so the length of the
         * name is the number of items bindImages reads. For SSB, items 0 and 1 get small tiles and
         * item 2 gets a big one.
         */
        S, B,
        SS, SB, BS, BB,
        SSB, SSS, BSS,
        SBBS, BSSB, SSSS,
        DUMMY;

        /**
         * Returns how many media items a type uses, which matches the indexes bindImages reads:
         * none for DUMMY, and one per letter for the others.
         */
        public int getImageCount() {
            switch (this) {
                case DUMMY:
                    return 0;
                case S:
                case B:
                    return 1;
                case SS:
                case BB:
                case BS:
                case SB:
                    return 2;
                case SSB:
                case BSS:
                case SSS:
                    return 3;
                case BSSB:
                case SBBS:
                case SSSS:
                    return 4;
            }
            // Java requires a return after the switch even though every constant has a case; a
            // constant added without a case would end up here and count as 4.
            return 4;
        }
    }


    /**
     * Shared by every row for the DUMMY placeholder: it clears the view before loading so a
     * recycled row shows no old image, caches in memory and on disk, and applies EXIF orientation.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .build();


}
