/*
 * Shows the user's locally stored sticker packs in a list and wires each row to four actions: add
 * to WhatsApp, upload and share, delete after confirmation, and open the editor. Packs are read
 * from the Room database by the GetStickers task, which runs in init, again on every onResume, and
 * after each DelStickers finishes. Both send actions first require 3 to 30 stickers, then run
 * PreprocessWhatsapp on the pack identifier, and go on only when checkDefaultStickerPackValid
 * returns a null or empty error. Each task builds its own database handle and closes it after its
 * work.
 */
package com.sf.whatsticker.Fragments;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Api.ApiHandler;
import com.sf.stickerfactory.Api.StandardClass;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.SimpleAsyncTask;
import com.sf.stickerfactory.Utils.StringUtils;
import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.Activity.MyStickerDetailActivity;
import com.sf.whatsticker.StickerPackLoader;
import com.sf.whatsticker.StickerPacks;
import com.sf.whatsticker.Utils.PreprocessWhatsapp;
import com.sf.whatsticker.WebService.AppstoreDM;
import com.sf.whatsticker.WhatstickerApplication;
import com.sf.whatsticker.WhitelistCheck;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.Sticker;
import com.sf.whatsticker.database.entity.StickerPack;

import java.util.ArrayList;
import java.util.List;

/**
 * sticker_pack_list, setAdapter, showSnackbar, the progress bar helpers,
 * checkDefaultStickerPackValid and addStickerPackToWhatsApp are not declared here, so they come
 * from StickerListFragment.
 */
public class MyStickers extends StickerListFragment {

    /**
     * Filled by MyStickers_ViewBinding with findRequiredViewAsType, so the layout from getLayout
     * must contain both R.id.fab and R.id.message.
     */
    @BindView(R.id.fab)
    FloatingActionButton mFloatingActionButton;

    @BindView(R.id.message)
    TextView message;

    /**
     * Created in init before the first GetStickers starts; GetStickers.onSuccess replaces its list
     * on each load.
     */
    private SFStickerSelfPackListAdapter mAdapter;

    @Override
    public void init() {
        // Runs the base setup first, so sticker_pack_list and the other inherited members are set
        // up before they are used below.
        super.init();
        sticker_pack_list.setBackgroundColor(getResources().getColor(R.color.gray));
        // The four lambdas follow the constructor order: add, share, delete (the fav button), open
        // detail.
        mAdapter = new SFStickerSelfPackListAdapter(new ArrayList<>(),
                (pack, stickerList) -> {
                    showSnackbar("Please wait ...");
                    // Inclusive range: 2 stickers shows the snackbar, 3 and 30 go ahead, 31 shows
                    // the snackbar again.
                    if (stickerList.size() >= 3 && stickerList.size() <= 30) {
                        // The callback receives the pack that PreprocessWhatsapp prepared from the
                        // given identifier, and only that pack is validated and sent.
                        new PreprocessWhatsapp(getActivity(), preparedPack -> {
                            String error = checkDefaultStickerPackValid(getContext(), preparedPack);
                            Logger.d(error);
                            if (StringUtils.isNullOrEmpty(error)) {
                                // The provider knows only the packs CacheHelper keeps: cache this one first.
                                WhatstickerApplication.getCacheHelper().updateSticker(() -> {
                                    // The insert passes no values, only the identifier inside the
                                    // URI, and it must come before WhatsApp is asked to add the
                                    // pack.
                                    getActivity().getContentResolver().insert(StickerPackLoader.getNewStickerUri(preparedPack.identifier), null);
                                    addStickerPackToWhatsApp(preparedPack.identifier, preparedPack.name);
                                });
                            }
                        }).execute(pack.identifier);
                    } else {
                        showSnackbar("WhatsApp need At least 3 to 30 Stickers");
                    }
                },
                (pack, stickerList) -> {
                    showSnackbar("Please wait ...");
                    // Same 3 to 30 sticker rule as the add action, checked before any upload.
                    if (stickerList.size() >= 3 && stickerList.size() <= 30) {
                        new PreprocessWhatsapp(getActivity(), preparedPack -> {
                            String error = checkDefaultStickerPackValid(getContext(), preparedPack);
                            Logger.d(error);
                            if (StringUtils.isNullOrEmpty(error)) {
                                Gson gson = new Gson();
                                String json = gson.toJson(preparedPack);
                                Logger.json(json);
                                // The server receives the identifier plus the whole prepared pack
                                // serialized by Gson.
                                AppstoreDM.postStickers(preparedPack.identifier, json,
                                        new ApiHandler.ApiCallBack<StandardClass<List<String>>>() {
                                            @Override
                                            public void onSuccess(StandardClass<List<String>> sc) {

                                                // The upload can finish after the fragment is
                                                // removed, and getString and startActivity need it
                                                // to be added.
                                                if (isAdded()) {
                                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                                    intent.setType("text/plain");
                                                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharing_title));
                                                    // The shared text is a fixed address ending with the
                                                    // pack identifier.
                                                    intent.putExtra(Intent.EXTRA_TEXT, "https://packs-hub.example/share/" + pack.identifier);
                                                    startActivity(Intent.createChooser(intent, getString(R.string.sharing_title)));
                                                }
                                            }

                                            @Override
                                            public void onFail(String message) {
                                                // A failed upload is logged and shown to the user.
                                                Logger.json(message);
                                                if (isAdded())
                                                    showSnackbar(String.valueOf(message));
                                            }
                                        });
                            }
                        }).execute(pack.identifier);
                    } else {
                        showSnackbar("WhatsApp need At least 3 to 30 Stickers");
                    }
                },
                pack -> {
                    // Deleting is never immediate; it waits for the confirmation dialog.
                    AreYouSureToDel(getActivity(), pack.identifier);
                },
                pack -> {
                    ((Home) getActivity()).showStickerWithEdit(pack.identifier, View.VISIBLE);
                }
        );


        // The button opens the detail screen with IS_NEW set to true, so no existing pack
        // identifier is passed.
        mFloatingActionButton.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), MyStickerDetailActivity.class);
            intent.putExtra("IS_NEW", true);
            startActivity(intent);
        });

        setAdapter(mAdapter);
        new GetStickers(getActivity()).execute();
    }


    @Override
    public void initView(Bundle bundle) {

    }


    @Override
    public int getLayout() {
        return R.layout.fragment_mysticker;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume ");
        // Reloads each time the fragment resumes, for example after returning from
        // MyStickerDetailActivity, so edits and new packs appear in the list.
        new GetStickers(getActivity()).execute();
    }

    /**
     * The dialog cannot be cancelled from outside, so only Yes or No closes it; Yes starts
     * DelStickers with the identifier.
     */
    public void AreYouSureToDel(Activity context, String identifier) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(R.string.del_question)
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    new DelStickers(context).execute(identifier);
                    dialog.dismiss();
                })
                .setNegativeButton("No", (dialog, id) -> dialog.dismiss());
        AlertDialog al = alertDialog.create();
        al.show();
    }

    private class GetStickers extends SimpleAsyncTask<ArrayList<StickerPacks>> {
        /**
         * Field initializers run after super(activity) returns, so this builder uses the activity
         * reference that SimpleAsyncTask keeps, with migration 1 to 2 registered.
         */
        private AppDatabase db =
                Room.databaseBuilder(weakActivity.get(),
                        AppDatabase.class, AppDatabase.DB_NAME)
                        .addMigrations(AppDatabase.MIGRATION_1_2)
                        .build();

        public GetStickers(Activity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays up until onSuccess, which hides it only while the activity
            // still exists.
            showProgressBar();
        }

        @Override
        protected ArrayList<StickerPacks> onRun(Object... objects) {
            ArrayList<StickerPacks> stickerPacksArrayList = new ArrayList<>();
            List<StickerPack> stickerPacks = db.getStickerPackDao().findLocalStickerPacks();
            Logger.d("GetStickers GetStickers");
            Logger.d(stickerPacks.size());
            for (StickerPack stickerPack : stickerPacks) {
                StickerPacks pack = new StickerPacks();
                pack.identifier = stickerPack.identifier;
                pack.publisher = stickerPack.publisher;
                pack.tray_image_file = stickerPack.tray_image_file;
                pack.name = stickerPack.name;
                pack.isWhitelisted = WhitelistCheck.isWhitelisted(
                        getActivity(), stickerPack.identifier);

                // One sticker query per pack, so 5 packs cost 6 queries in all.
                List<Sticker> stickers = db.getStickerDao().loadAllStickers(stickerPack.identifier);
                pack.stickers.addAll(stickers);

                stickerPacksArrayList.add(pack);
            }
            return stickerPacksArrayList;
        }

        @Override
        protected void onSuccess(ArrayList<StickerPacks> stickerPacks) {
            // If the activity is gone, the results are dropped; the database is closed either way.
            if (db != null) {
                db.close();
            }
            if (weakActivity.get() != null) {
                // A null result leaves the adapter as it was; setStickerPackList reverses the list
                // in place before showing it.
                if (stickerPacks != null) {
                    mAdapter.setStickerPackList(stickerPacks);
                    // message is the empty-state text, shown only when the loaded list has no
                    // packs.
                    if (mAdapter.getItemCount() > 0) {
                        if (message != null)
                            message.setVisibility(View.GONE);
                    } else {
                        if (message != null)
                            message.setVisibility(View.VISIBLE);
                    }
                }
                hideProgressBar();
            }
        }

    }


    private class DelStickers extends SimpleAsyncTask<Boolean> {
        public String id = "";

        private AppDatabase db =
                Room.databaseBuilder(weakActivity.get(),
                        AppDatabase.class, AppDatabase.DB_NAME)
                        .addMigrations(AppDatabase.MIGRATION_1_2)
                        .build();

        public DelStickers(Activity activity) {
            super(activity);
        }

        @Override
        protected Boolean onRun(Object... objects) {
            // The first argument must be the pack identifier as a String, as passed by
            // AreYouSureToDel.
            id = (String) objects[0];
            // Sticker rows for the identifier are removed before the pack row itself.
            db.getStickerDao().deleteByIdentifier(id);
            db.getStickerPackDao().deleteByIdentifier(id);

            // The handle is closed here, inside onRun, so onSuccess does not touch the database.
            if (db != null)
                db.close();
            return true;
        }

        @Override
        protected void onSuccess(Boolean stickerPack) {
            // Reloads the whole list from the database instead of calling the adapter's
            // removeByID.
            new GetStickers(getActivity()).execute();
        }
    }
}
