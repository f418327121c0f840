/*
 * Builds the home feed: it fetches an inspiration list from the web service, converts each entry
 * into a card model off the main thread and shows the cards through a MultiTypeAdapter. Two card
 * types are registered, group slides and single items, and both pass a tapped sticker id to
 * Home.getSticker. GetHomeList collects the cards in its own items field and publishes them only
 * in onSuccess; the result of onRun is null and is not read. Entries whose type is neither
 * "single" nor "group_slide" are skipped.
 */
package com.sf.whatsticker.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Api.ApiHandler;
import com.sf.stickerfactory.Api.StandardClass;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.SimpleAsyncTask;
import com.sf.stickerfactory.Utils.StringUtils;
import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.Fragments.adapter.CardGroupSlideItemViewBinder;
import com.sf.whatsticker.Fragments.adapter.CardSingleItemViewBinder;
import com.sf.whatsticker.Models.GroupSlideItem;
import com.sf.whatsticker.Models.GroupSlideStickerSet;
import com.sf.whatsticker.Models.InspirationItem;
import com.sf.whatsticker.Models.SingleItem;
import com.sf.whatsticker.WebService.AppstoreDM;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MyHome extends StickerListFragment {


    /**
     * Created in init, where the registered binders decide which card renders each model class.
     */
    private MultiTypeAdapter mAdapter;

    private Home getHomeActivity() {
        return (Home) getActivity();
    }

    @Override
    public boolean hasDivider() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void init() {
        super.init();
        sticker_pack_list.setBackgroundColor(getResources().getColor(R.color.gray));

        mAdapter = new MultiTypeAdapter();
        // Both binders get the same callback, so taps from either card type go to the hosting Home
        // activity.
        mAdapter.register(GroupSlideItem.class, new CardGroupSlideItemViewBinder(getContext(), s -> getHomeActivity().getSticker(s)));
        mAdapter.register(SingleItem.class, new CardSingleItemViewBinder(getContext(), s -> getHomeActivity().getSticker(s)));

        setAdapter(mAdapter);

        getHomeList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getHomeList() {
        showProgressBar();
        // The progress bar is hidden when the request returns, then shown again by
        // GetHomeList.onPreExecute while the conversion runs.
        AppstoreDM.getInspirationList(new ApiHandler.ApiCallBack<StandardClass<List<InspirationItem>>>() {

            @Override
            public void onSuccess(StandardClass<List<InspirationItem>> sc) {
                hideProgressBar();

                new GetHomeList(getActivity(), sc.payload).execute();
            }

            @Override
            public void onFail(String message) {
                // On failure only the progress bar is hidden; the list stays empty and no message
                // is shown.
                hideProgressBar();
            }
        });
    }

    private class GetHomeList extends SimpleAsyncTask<ArrayList<InspirationItem>> {
        List<InspirationItem> data;
        /**
         * Filled by onRun on the background thread and read by onSuccess once that work is done.
         */
        Items items = new Items();

        public GetHomeList(Activity activity, List<InspirationItem> itemList) {
            super(activity);

            data = itemList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();

        }

        @Override
        protected ArrayList<InspirationItem> onRun(Object... args) {
            for (InspirationItem item : data) {
                Logger.d(item.type);

                // Type matching ignores case, so "Single" and "SINGLE" are both treated as a
                // single pack.
                if (item.type.equalsIgnoreCase("single")) {
                    SingleItem singleItem = new Gson().fromJson(item.data, SingleItem.class);
                    // Without a cover image, a single pack is shown as a slide of its stickers
                    if (StringUtils.isNullOrEmpty(singleItem.cover)) {
                        // A pack with 4 sticker URLs and no cover becomes one slide of 4 entries,
                        // each holding the pack id, titled with the pack name and subtitled with
                        // the publisher.
                        GroupSlideItem groupItem = new GroupSlideItem();
                        groupItem.sticker_set = new ArrayList<>();
                        groupItem.name = singleItem.name;
                        groupItem.subtext = singleItem.publisher;
                        for (String s : singleItem.stickers) {

                            GroupSlideStickerSet stickerSet = new GroupSlideStickerSet();
                            stickerSet.id = singleItem.id;
                            stickerSet.img = s;
                            groupItem.sticker_set.add(stickerSet);
                        }
                        items.add(groupItem);
                    } else {
                        items.add(singleItem);
                    }
                } else if (item.type.equalsIgnoreCase("group_slide")) {
                    // group_slide data is parsed directly into the card model with no further
                    // change.
                    GroupSlideItem groupItem = new Gson().fromJson(item.data, GroupSlideItem.class);
                    items.add(groupItem);
                }
            }

            // The return value is unused; onSuccess reads items instead.
            return null;
        }

        @Override
        protected void onSuccess(ArrayList<InspirationItem> result) {
            // setItems swaps in the whole list, and notifyDataSetChanged then redraws every row.
            mAdapter.setItems(items);
            hideProgressBar();
            // The error view is hidden only when that view exists.
            if (errorMessage != null)
                errorMessage.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }
}
