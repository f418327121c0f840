/*
 * Lists the sticker packs marked as favourite and lets the user add each to WhatsApp, share a
 * link, remove it from favourites or open it. init builds the adapter with four callbacks and
 * starts GetFavSticker, which reads the favourite packs and their stickers from Room in the
 * background and hands them to the adapter. Removing a favourite runs UnFavSticker with flag 0
 * after a confirmation dialog; on success the pack is removed from the adapter by identifier
 * instead of reloading the list.
 */
package com.sf.whatsticker.Fragments;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.SimpleAsyncTask;
import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.StickerPacks;
import com.sf.whatsticker.WhitelistCheck;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.Sticker;
import com.sf.whatsticker.database.entity.StickerPack;

import java.util.ArrayList;
import java.util.List;

public class MyFav extends StickerListFragment {


    SFStickerPackListAdapter mAdapter;


    @Override
    public void init() {
        super.init();
        sticker_pack_list.setBackgroundColor(getResources().getColor(R.color.gray));
        // The adapter starts empty, and GetFavSticker fills it when its query finishes. The
        // lambdas handle, in order, adding to WhatsApp, sharing, removing from favourites and
        // opening the pack.
        mAdapter = new SFStickerPackListAdapter(new ArrayList<>()
                , stickerPack -> {
            addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);
            // After the intent is sent, the list is loaded again, which recomputes isWhitelisted
            // for every pack.
            new GetFavSticker(getActivity()).execute();
        }, stickerPack -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharing_title));
            // The shared text is a link that ends with the pack identifier.
            share.putExtra(Intent.EXTRA_TEXT, "https://pack-studio.example/share/" + stickerPack.identifier);
            startActivity(Intent.createChooser(share,
                    getString(R.string.sharing_title)));
        }, stickerPack -> {
            Logger.d("UnFav");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Because the dialog can't be cancelled, it closes only through one of its two
            // buttons.
            builder.setMessage(R.string.unfav)
                    .setCancelable(false)
                    .setPositiveButton("Yes", (DialogInterface dialog, int id) -> {
                        // Flag 0 clears the favourite mark, and the identifier becomes params[0]
                        // of the task.
                        new UnFavSticker(getActivity(), 0).execute(stickerPack.identifier);
                        dialog.dismiss();
                    })
                    .setNegativeButton("No", (DialogInterface dialog, int id) -> {
                        dialog.dismiss();
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }, stickerPack -> {
            ((Home) getActivity()).showSticker(stickerPack.identifier, View.VISIBLE, View.GONE);
        });
        sticker_pack_list.setAdapter(mAdapter);


        new GetFavSticker(getActivity()).execute();
    }


    private class GetFavSticker extends SimpleAsyncTask<ArrayList<StickerPacks>> {


        private AppDatabase db;

        public GetFavSticker(Activity activity) {
            super(activity);
            db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class, AppDatabase.DB_NAME).addMigrations(AppDatabase.MIGRATION_1_2).build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();

        }

        @Override
        protected ArrayList<StickerPacks> onRun(Object... args) {
            ArrayList<StickerPacks> arrayList = new ArrayList<>();

            // Stickers are loaded with a separate query for each favourite pack, so three
            // favourites cost one pack query plus three sticker queries.
            List<StickerPack> list = db.getStickerPackDao().findByFav();

            for (StickerPack p : list) {
                StickerPacks newPack = new StickerPacks();
                newPack.identifier = p.identifier;
                newPack.publisher = p.publisher;
                newPack.name = p.name;
                // Whitelist status is read when the list loads, so it stays as read until the next
                // reload.
                newPack.isWhitelisted = WhitelistCheck.isWhitelisted(getActivity(), p.identifier);
                List<Sticker> stickersHere = db.getStickerDao().loadAllStickers(p.identifier);
                newPack.stickers.addAll(stickersHere);
                arrayList.add(newPack);
            }

            return arrayList;
        }

        @Override
        protected void onSuccess(ArrayList<StickerPacks> result) {
            if (result != null) {
                mAdapter.setStickerPackList(result);
            }
            // The database opened in the constructor is closed here, after the background query
            // has finished.
            if (db != null) {
                db.close();
            }
            hideProgressBar();
        }
    }

    private class UnFavSticker extends FavUnFavStickerTask {


        public UnFavSticker(Activity activity, int isFav) {
            super(activity, isFav);
        }

        @Override
        protected void onSuccess(Boolean result) {
            if (result) {
                // onRun set id from the execute argument, so the row removed is the pack that was
                // just unfavourited.
                mAdapter.removeByID(id);
            }
        }
    }

}
