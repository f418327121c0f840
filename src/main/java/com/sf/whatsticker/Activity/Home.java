/*
 * Hosts the app's main screen: a bottom navigation bar that swaps fragments into R.id.content, and
 * a slide-up panel that shows one sticker pack as a grid with add buttons. On start, init runs
 * checkDeepLink, which can take a pack id from an intent extra or a VIEW URI. getSticker then asks
 * CheckSticker to look in the local Room database, falls back to loadStickerFromServer or
 * tryToImport, and stores downloaded packs through InsertDBAsync. Each path ends in showSticker,
 * where GetAndShowSingleStickerShowSlide loads the pack and fills the panel. First-run and
 * promotion dialogs use keys persisted with Hawk, and isEditMode is shared between the show
 * methods and the panel's add button.
 */
package com.sf.whatsticker.Activity;

import android.Manifest;
import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.crashlytics.android.Crashlytics;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Api.ApiHandler;
import com.sf.stickerfactory.Api.StandardClass;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.ScreenHelper;
import com.sf.stickerfactory.Utils.SimpleAsyncTask;
import com.sf.stickerfactory.Utils.StringUtils;
import com.sf.whatsticker.Fragments.BaseF;
import com.sf.whatsticker.Fragments.Facebook;
import com.sf.whatsticker.Fragments.FavUnFavStickerTask;
import com.sf.whatsticker.Fragments.MyFav;
import com.sf.whatsticker.Fragments.MyHome;
import com.sf.whatsticker.Fragments.MyStickers;
import com.sf.whatsticker.Fragments.StickerGridAdapter;
import com.sf.whatsticker.Models.StickerFactorySticker;
import com.sf.whatsticker.StickerContentProvider;
import com.sf.whatsticker.StickerPack;
import com.sf.whatsticker.StickerPackLoader;
import com.sf.whatsticker.StickerPacks;
import com.sf.whatsticker.WebService.AppstoreDM;
import com.sf.whatsticker.WhatstickerApplication;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.Sticker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Activity whose layout, toolbar and loading dialog come from the Base hooks overridden below; the
 * bound views are available once initView has run.
 */
public class Home extends Base {
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;

    /**
     * Slide Panel UI
     */
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout mSlidingUpPanelLayout;
    @BindView(R.id.home_recyclerView)
    RecyclerView recyclerView;
    /**
     * Content area of the slide-up panel; initView resizes its height from the screen height.
     */
    @BindView(R.id.showcontent)
    LinearLayout mContent;
    @BindView(R.id.add_to_sf_button)
    FrameLayout add_to_sf_button;
    @BindView(R.id.add_to_whatsapp_button)
    FrameLayout add_to_whatsapp_button;
    @BindView(R.id.txt_add_to_sf_button)
    TextView txt_add_to_sf_button;
    @BindView(R.id.sticker_pack_title)
    TextView sticker_pack_title;
    @BindView(R.id.sticker_pack_publisher)
    TextView sticker_pack_publisher;
    @BindView(R.id.sticker_pack_info)
    LinearLayout sticker_pack_info;

    /**
     * Holder for the banner: the AdView is added to it in code, and it stays hidden until an ad
     * loads.
     */
    @BindView(R.id.adView)
    RelativeLayout adView;

    /**
     * Created in init and driven by onPause, onResume and onDestroy, so those callbacks rely on
     * init having run first.
     */
    private AdView mAdView;

    /**
     * Last VIEW URI that checkDeepLink acted on, kept for the life of this activity so the same
     * link is not loaded twice.
     */
    private Uri previousUri = null;

    /**
     * Picks what add_to_sf_button does. showSticker sets it false and showStickerWithEdit sets it
     * true, and the click listener reads it when the click happens rather than when the listener
     * is bound.
     */
    private boolean isEditMode = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    protected int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return false;
    }

    @Override
    protected boolean withToolBar() {
        return true;
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        initDialog(R.id.progress_bar);
        // slide-up panel content takes 4/5 of the screen height
        mContent.getLayoutParams().height = ScreenHelper.getScreenHeight() * 4 / 5;
    }

    @Override
    protected void init() {
        getActionBarToolbar().setTitle("Sticker Factory");
        // Starts crash reporting before any other work in init, so later failures can be reported.
        Fabric.with(this, new Crashlytics());

        if (!checkDeepLink()) {
            createFirstStickerFirst();
            createPromotion();
        }
        // Refreshes the app's sticker cache, and only once that is done notifies the content
        // provider with an update on its authority URI so that readers query again.
        WhatstickerApplication.getCacheHelper().updateSticker(()
                -> getActivity().getContentResolver().update(StickerContentProvider.AUTHORITY_URI, null, null, null));

        // Maps each tab to a fragment. Returning true lets the bar show the tapped item as
        // selected; ids that are not listed change nothing but are still selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {

                case R.id.action_fav:
                    Logger.d("FAV");
                    ChangeFragment(NavigationFragment.MyFav);
                    break;
                case R.id.action_info:
                    Logger.d("Home");
                    ChangeFragment(NavigationFragment.Home);
                    break;
                case R.id.action_list:
                    Logger.d("FACEBOOK");
                    ChangeFragment(NavigationFragment.FACEBOOK);
                    break;
                case R.id.action_mysticker:
                    Logger.d("MySticker");
                    ChangeFragment(NavigationFragment.MySticker);
                    break;
            }
            return true;
        });
        // Shows a dialog with the storage explanation if the user denies either permission
        // requested below.
        final DialogOnAnyDeniedMultiplePermissionsListener dialogOnAnyDeniedMultiplePermissionsListener =
                DialogOnAnyDeniedMultiplePermissionsListener.Builder
                        .withContext(this)
                        .withTitle(R.string.permission_title_storage)
                        .withMessage(R.string.permission_description_storage)
                        .withButtonText(android.R.string.ok)
                        .withIcon(R.mipmap.ic_launcher)
                        .build();
        /**
         * get permission user storage
         */
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(dialogOnAnyDeniedMultiplePermissionsListener).check();

        mSlidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });
        // Tapping the faded area outside the open panel collapses it.
        mSlidingUpPanelLayout.setFadeOnClickListener(view -> mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));
        // Selecting the item in code fires the listener above, so this call loads the MyHome
        // fragment as the first screen.
        bottomNavigationView.setSelectedItemId(R.id.action_info);

        //AdMob
        mAdView = new AdView(this);
        // The ad unit id is read from Remote Config when init runs, so it depends on whatever
        // values that config has already fetched and activated.
        mAdView.setAdUnitId(FirebaseRemoteConfig.getInstance().getString("ANDROID_adUnitId"));
        mAdView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // Keeps the empty banner slot out of the layout until onAdLoaded makes it visible.
        adView.setVisibility(View.GONE);
        adView.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Ad callbacks can arrive after the activity has started finishing, so the
                // visibility is changed only while it is still alive.
                if (adView != null) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        adView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adView != null) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        //get app update
        AppUpdater updater = new AppUpdater(this);
        String jsonUrl = "http://packhub.example/api/android.json";
        // The updater reads the latest release information from the JSON feed set below instead of
        // from a store listing.
        updater.setUpdateFrom(UpdateFrom.JSON);
        updater.setUpdateJSON(jsonUrl);

        updater.start();
        // The rating dialog is built with a threshold of 3 and a session count of 9; the library
        // decides whether it actually appears when show is called.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(3)
                .session(9)
                .build();

        ratingDialog.show();


    }

    @Override
    public void onPause() {
        // Forwards the activity lifecycle to the banner so it stops, restarts and frees its
        // resources along with the screen.
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    public void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Tabs that ChangeFragment can display.
     */
    private enum NavigationFragment {
        Home, FACEBOOK, MySticker, MyFav;
    }

    /**
     * Builds a fresh fragment for each call and replaces whatever is in R.id.content.
     * commitAllowingStateLoss lets this run from task callbacks that finish after the activity has
     * saved its state, where a plain commit would throw.
     */
    private void ChangeFragment(NavigationFragment fmtype) {
        BaseF baseF = null;
        switch (fmtype) {
            case Home:
                baseF = new MyHome();
                break;
            case MySticker:
                baseF = new MyStickers();
                break;
            case FACEBOOK:
                baseF = new Facebook();
                try {
                    // getPackageInfo throws when the named package is not installed, which skips
                    // the external VIEW intent. The in-app fragment is still shown either way.
                    getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/packhub.example")));

                } catch (Exception e) {
                    // Facebook app not installed: only the in-app fragment is shown
                }
                break;
            case MyFav:
                baseF = new MyFav();
                break;
        }
        if (baseF != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, baseF).commitAllowingStateLoss();
        }

    }

    /**
     * Returns true when it has started loading a pack, which tells init to skip the first-run and
     * promotion dialogs. An "id" extra wins over a VIEW URI. A repeat of the previous URI, or an
     * unknown host, returns false.
     */
    private boolean checkDeepLink() {

        if (getIntent() != null && getIntent().getExtras() != null)
            Logger.d("### " + getIntent().getExtras().getString("id"));

        Intent intent = getIntent();
        String action = intent.getAction();
        Logger.d("#### " + action);

        // An intent carrying an "id" extra goes straight to the local-first lookup in getSticker.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String stickerid = intent.getStringExtra("id");
            if (stickerid != null) {
                Logger.d("#### checkDeepLink " + stickerid);
                getSticker(stickerid);
                return true;
            }
        }

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();

            // Compared without regard to case, so the same link delivered again is ignored and
            // init goes on to its dialogs.
            if (previousUri != null && previousUri.toString().equalsIgnoreCase(uri.toString())) {
                return false;
            }
            if (uri != null) {
                previousUri = uri;
                // The loader is shown before the host is checked. The import branch and the
                // unknown-host branch hide it again straight away, since getSticker and
                // tryToImport manage it themselves.
                showLoadingDialog(true);
                String lastPathSegment = uri.getLastPathSegment();
                // For these hosts the pack id is the last path segment: a URI whose path ends in
                // /abc123 loads pack "abc123".
                if ((uri.getHost().equalsIgnoreCase("packshare.example") || uri.getHost().equalsIgnoreCase("packhub.example")) || uri.getHost().equalsIgnoreCase("packhub")) {
                    getSticker(lastPathSegment);
                } else if (uri.getHost().equalsIgnoreCase("whatsticker.online") || uri.getHost().equalsIgnoreCase("store.line.me")) {
                    showLoadingDialog(false);
                    tryToImport(uri);
                } else {
                    showLoadingDialog(false);
                    Logger.d(uri.toString());
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Public entry point for showing a pack by id. CheckSticker tries the local database first and
     * only asks the server when the pack is missing.
     */
    public void getSticker(String id) {
        showLoadingDialog(true);
        new CheckSticker(this).execute(id);

    }

    /**
     * Downloads a pack that is not stored locally and saves it with isFav false, so it is later
     * shown with both add buttons. On success the loader is left on for InsertDBAsync, which hides
     * it when the insert finishes.
     */
    private void loadStickerFromServer(String id) {

        AppstoreDM.getSticker(id, new ApiHandler.ApiCallBack<StandardClass<StickerFactorySticker>>() {
            @Override
            public void onSuccess(StandardClass<StickerFactorySticker> info) {
                Logger.d(info);
                if (info.success) {
                    Logger.d(info.payload.decodeStr());
                    StickerPacks stickerPacks = info.payload.decode();
                    new InsertDBAsync(getActivity(), false).execute(stickerPacks);
                } else {
                    Logger.e(info.msg);
                    showToast(info.msg);
                }
            }

            @Override
            public void onFail(String err) {
                showLoadingDialog(false);
            }
        });
    }

    /**
     * Imports in two steps. It first fetches the raw response for the URI, then posts that body,
     * the URI host and the "import" action to the server, which answers with an encoded pack. That
     * pack is logged as an event and stored like a normal download.
     */
    private void tryToImport(final Uri uri) {
        Logger.d(uri.toString());
        showLoadingDialog(true);
        AppstoreDM.getWhatstickerData(uri.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showLoadingDialog(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is read into a string once here and passed to the server as
                // the data to import.
                AppstoreDM.postWhatsticker("import", uri.getHost(), response.body().string(), new ApiHandler.ApiCallBack<StandardClass<StickerFactorySticker>>() {
                    @Override
                    public void onSuccess(StandardClass<StickerFactorySticker> info) {
                        showLoadingDialog(false);
                        Logger.d(info);
                        if (info.success) {
                            Logger.d(info.payload.decodeStr());
                            StickerPacks stickerPacks = info.payload.decode();
                            logEvent("import_sticker_set", buildBundle(null, "id", stickerPacks.identifier));
                            new InsertDBAsync(getActivity(), false).execute(stickerPacks);
                        } else {
                            Logger.e(info.msg);
                            showToast(info.msg);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        showLoadingDialog(false);
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation before marking the pack as a favourite. The toast appears as soon as
     * Yes is tapped, before StickerStatus finishes; on success StickerStatus hides the add button
     * and opens the MyFav tab.
     */
    private void AreYouSureToAddintoSF(String id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
        builder.setMessage(R.string.import_question)
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id1) -> {
                    new StickerStatus(getActivity(), 1).execute(id);
                    Toast.makeText(getActivity(), R.string.add_to_stickerfactory_success, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                })
                .setNegativeButton("No", (dialog, id1) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the promotion dialog only when Remote Config enables it, the first-run question has
     * been answered, and the promoted id differs from the one stored in promotion_last_id,
     * compared without case. Both buttons store the id, so each promotion is offered once. For
     * example, stored "p1" and promoted "p2" shows the dialog; after either answer "p2" is stored
     * and it does not return.
     */
    private void createPromotion() {
        boolean is_show = FirebaseRemoteConfig.getInstance().getBoolean("IS_PROMOTION");
        String promotion_id = FirebaseRemoteConfig.getInstance().getString("PROMOTE_STICKER_ID");
        if (is_show && Hawk.contains("isFirstTime")) {
            Logger.d(Hawk.get("promotion_last_id"));
            Logger.d(promotion_id);
            if (!Hawk.contains("promotion_last_id") || !promotion_id.equalsIgnoreCase(Hawk.get("promotion_last_id"))) {
                StickerPack stickerPack = WhatstickerApplication.getCacheHelper().getSticker(promotion_id);
                // A promoted pack that is already cached and marked as a favourite needs no
                // dialog.
                if (stickerPack != null && stickerPack.isFav) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.sticker_promotion)
                        .setCancelable(false)
                        .setPositiveButton("Go!", (dialog, id) -> {
                            Hawk.put("promotion_last_id", promotion_id);
                            dialog.dismiss();
                            // A cached pack only needs its favourite flag set. Reaching the else
                            // branch means the pack is not cached, so it is downloaded and stored
                            // as a non-favourite.
                            if (stickerPack != null && !stickerPack.isFav) {
                                new StickerStatus(getActivity(), 1).execute(promotion_id);
                            } else {
                                installSample(promotion_id, false);
                            }
                        })
                        .setNegativeButton("Next time", (dialog, id) -> {
                            Hawk.put("promotion_last_id", promotion_id);
                            dialog.dismiss();
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }


    /**
     * Asks once whether to install the sample pack. Both answers store isFirstTime; only whether
     * the key exists is checked, not its value. The dialog is answered after init has already
     * called createPromotion, so on first launch a promotion can follow only from the No button.
     */
    private void createFirstStickerFirst() {
        if (!Hawk.contains("isFirstTime")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.sticker_firsttime)
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialog, id) -> {
                        Hawk.put("isFirstTime", false);
                        dialog.dismiss();
                        String sample_id = FirebaseRemoteConfig.getInstance().getString("SAMPLE_STICKER_ID");
                        // The sample id comes from Remote Config, and the pack is stored as a
                        // favourite, so InsertDBAsync switches to the MyFav tab once it is saved.
                        installSample(sample_id, true);
                    })
                    .setNegativeButton("No", (dialog, id) -> {
                        Hawk.put("isFirstTime", false);
                        dialog.dismiss();
                        createPromotion();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Downloads the pack with the given id and stores it with the given favourite flag. If the
     * download fails, the user is moved to the MyFav tab instead.
     */
    private void installSample(String id, boolean isFav) {
        showLoadingDialog(true);
        AppstoreDM.getSticker(id, new ApiHandler.ApiCallBack<StandardClass<StickerFactorySticker>>() {
            @Override
            public void onSuccess(StandardClass<StickerFactorySticker> info) {
                showLoadingDialog(false);
                if (info.success) {
                    Logger.d(info.payload.decodeStr());
                    StickerPacks stickerPacks = info.payload.decode();
                    new InsertDBAsync(Home.this, isFav).execute(stickerPacks);
                } else {
                    Logger.e(info.msg);
                    showToast(info.msg);
                }
            }

            @Override
            public void onFail(String err) {
                Logger.e(StringUtils.isNullOrEmpty(err) ? "getSticker fail" : err);
                if (getActivity() != null) {
                    showLoadingDialog(false);
                    bottomNavigationView.setSelectedItemId(R.id.action_fav);
                }
            }
        });
    }


    /**
     * Runs the shared favourite-status task with the given flag. Only a successful call with flag
     * 1 changes the UI: it hides the add button and switches to MyFav.
     */
    private class StickerStatus extends FavUnFavStickerTask {
        public StickerStatus(Activity activity, int isFav) {
            super(activity, isFav);
        }

        @Override
        protected void onSuccess(Boolean aBoolean) {
            if (isFav == 1 && aBoolean) {
                add_to_sf_button.setVisibility(View.GONE);
                ChangeFragment(NavigationFragment.MyFav);
            }
        }
    }


    /**
     * Saves a decoded StickerPacks into Room and the cache directory in onRun, then refreshes the
     * cache and shows the pack in onSuccess. id is set during the insert and read later in
     * onSuccess. isFav defaults to true when the one-argument constructor is used.
     */
    private class InsertDBAsync extends SimpleAsyncTask<Boolean> {

        private String id;
        private boolean isFav = true;
        private AppDatabase db;


        public InsertDBAsync(Activity activity) {
            super(activity);
        }

        public InsertDBAsync(Activity activity, boolean isFav) {
            super(activity);
            this.isFav = isFav;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(true);
        }

        /**
         * Decodes the Base64 content into a cache file; returns null on failure.
         */
        private File createFile(String content, String fileName, boolean isOverwrite) {
            try {
                Logger.d(content.length());
                if (StringUtils.isNullOrEmpty(fileName)) {
                    fileName = StringUtils.md5(content);
                }

                File cacheDir = getCacheDir();
                File file = new File(cacheDir, fileName);
                if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                    return null;
                }
                if (isOverwrite)
                    file.delete();

                if (file.exists() && file.length() > 0) {
                    Logger.d(" file exist " + fileName + " , " + file.length());
                    return file;
                }
                // NO_WRAP decodes the Base64 text as one unbroken line.
                byte[] decodedString = Base64.decode(content, Base64.NO_WRAP);
                Logger.d(" ! file exist " + fileName);

                FileOutputStream fileOutputStream = new FileOutputStream(file);

                BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                try {
                    bos.write(decodedString);
                    bos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    file = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    file = null;
                } finally {
                    bos.close();
                }
                return file;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Replaces any stored copy of the pack with the given one. A pack stored as local is kept
         * untouched and the call returns false. Otherwise the old pack row and its stickers are
         * deleted, image files are written to the cache directory, the stickers are inserted, and
         * the pack row goes in last. Any exception returns false.
         */
        private boolean insertIntoDB(StickerPacks info) {
            id = info.identifier;
            try {
                db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class,
                        AppDatabase.DB_NAME).addMigrations(AppDatabase.MIGRATION_1_2).build();

                com.sf.whatsticker.database.entity.StickerPack stickerPack = db.getStickerPackDao().findById(info.identifier);
                // Packs made locally are never overwritten by a download that carries the same
                // identifier.
                if (stickerPack != null && stickerPack.isLocalSticker)
                    return false;

                // Deleting first makes a re-import replace the stickers instead of adding
                // duplicate rows.
                db.getStickerPackDao().deleteByIdentifier(info.identifier);

                db.getStickerDao().deleteByIdentifier(info.identifier);

                com.sf.whatsticker.database.entity.StickerPack stickerPackSfInfo = new com.sf.whatsticker.database.entity.StickerPack();

                Logger.d(info.identifier);
                Logger.d(info.publisher);
                Logger.d(info.tray_image_file);
                Logger.d(info.name);
                Logger.d(info.tray_image);

                stickerPackSfInfo.identifier = info.identifier;
                stickerPackSfInfo.androidPlayStoreLink = info.androidPlayStoreLink;
                stickerPackSfInfo.iosAppStoreLink = info.iosAppStoreLink;
                stickerPackSfInfo.isWhitelisted = false;
                stickerPackSfInfo.isPublic = false;
                stickerPackSfInfo.licenseAgreementWebsite = info.licenseAgreementWebsite;
                stickerPackSfInfo.name = info.name;
                stickerPackSfInfo.privacyPolicyWebsite = info.privacyPolicyWebsite;
                stickerPackSfInfo.publisher = info.publisher;
                stickerPackSfInfo.publisherEmail = info.publisherEmail;
                stickerPackSfInfo.publisherWebsite = info.publisherWebsite;
                stickerPackSfInfo.tray_image = info.tray_image;
                // When no tray file name is given, the MD5 of the tray image data is used, so the
                // same image always maps to the same cache file.
                stickerPackSfInfo.tray_image_file = StringUtils.isNullOrEmpty(info.tray_image_file) ? StringUtils.md5(info.tray_image) : info.tray_image_file;
                createFile(info.tray_image, stickerPackSfInfo.tray_image_file, true);
                Logger.d(info.tray_image_file);
                stickerPackSfInfo.isFav = isFav;


                for (Sticker sticker : info.stickers) {
                    com.sf.whatsticker.database.entity.Sticker sticker_sf_data = new com.sf.whatsticker.database.entity.Sticker();
                    sticker_sf_data.sticker_pack_id = info.identifier;
                    sticker_sf_data.image_file = sticker.image_file;
                    sticker_sf_data.emojis = sticker.emojis;
                    sticker_sf_data.image_data = sticker.image_data;
                    Logger.d(!StringUtils.isNullOrEmpty(sticker.imageFileName) ? sticker.imageFileName : "XXX");
                    // Each sticker's file name falls back to the MD5 of its image data, matching
                    // the name createFile uses when it writes the file below.
                    sticker_sf_data.imageFileName = !StringUtils.isNullOrEmpty(sticker.imageFileName) ? sticker.imageFileName : StringUtils.md5(sticker.image_data);
                    sticker_sf_data.size = sticker.size;

                    createFile(sticker.image_data, sticker_sf_data.imageFileName, true);

                    db.getStickerDao().insertAll(sticker_sf_data);


                }

                // The pack row is written only after every sticker row has been inserted.
                db.getStickerPackDao().insertAll(stickerPackSfInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                db.close();
            }
            return true;
        }


        @Override
        protected Boolean onRun(Object... objects) {
            final StickerPacks info = (StickerPacks) objects[0];
            return insertIntoDB(info);
        }

        @Override
        protected void onSuccess(Boolean status) {
            if (db != null)
                db.close();
            showLoadingDialog(false);
            if (status && weakActivity.get() != null) {

                WhatstickerApplication.getCacheHelper().updateSticker(() -> {
                    weakActivity.get().getContentResolver().insert(StickerPackLoader.getNewStickerUri(id), null);
                    if (isFav) {
                        getHome().ChangeFragment(NavigationFragment.MyFav);
                        getHome().showSticker(id, View.VISIBLE, View.GONE);

                    } else {
                        getHome().showSticker(id, View.VISIBLE, View.VISIBLE);
                    }

                });
            }

        }

        /**
         * Returns the enclosing activity so that code inside the lambdas can call its methods.
         */
        private Home getHome() {
            return Home.this;
        }
    }

    /**
     * Looks the id up in the local database in onRun. If the pack is found, onSuccess shows it
     * with both buttons; if not, it hands the id to loadStickerFromServer.
     */
    private class CheckSticker extends SimpleAsyncTask<Boolean> {
        private StickerPacks packs;
        private String id;
        private AppDatabase db;


        public CheckSticker(Activity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(true);
        }


        /**
         * Keeps the id in a field so that onSuccess can use it after the background lookup.
         */
        @Override
        protected Boolean onRun(Object... objects) {
            id = (String) objects[0];
            db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class,
                    AppDatabase.DB_NAME).addMigrations(AppDatabase.MIGRATION_1_2).build();
            com.sf.whatsticker.database.entity.StickerPack stickerPack = db.getStickerPackDao().findById(id);
            if (stickerPack != null) {
                Logger.d("#### SHOW STICKER yes ###");
                packs = new StickerPacks();

                packs.identifier = stickerPack.identifier;
                packs.publisher = stickerPack.publisher;
                packs.name = stickerPack.name;
                List<com.sf.whatsticker.database.entity.Sticker> stickers = db.getStickerDao().loadAllStickers(stickerPack.identifier);
                packs.stickers.addAll(stickers);


                return true;
            } else {
                Logger.d("#### SHOW STICKER no ###");
                return false;
            }
        }

        @Override
        protected void onSuccess(Boolean status) {
            if (db != null)
                db.close();
            showLoadingDialog(false);
            if (status) {
                Logger.d("#### SHOW STICKER ###");
                showSticker(id, View.VISIBLE, View.VISIBLE);
            } else {
                loadStickerFromServer(id);
            }

        }
    }


    /**
     * Shows a stored pack in non-edit mode, with the SF button labelled as save. The arguments
     * come as messaging button then SF button, but the task constructor takes SF first, so they
     * are passed in swapped order.
     */
    public void showSticker(String id, int showWhatsappAddButton, int showSFAddButton) {
        logEvent("show_sticker_set", buildBundle(null, "id", id));
        isEditMode = false;
        txt_add_to_sf_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_save, 0, 0, 0);
        txt_add_to_sf_button.setText(R.string.add_to_stickerfactory);
        new GetAndShowSingleStickerShowSlide(this, showSFAddButton, showWhatsappAddButton).execute(id);
    }

    /**
     * Shows a stored pack in edit mode. The SF button is always visible here, and clicking it
     * opens MyStickerDetailActivity for the pack.
     */
    public void showStickerWithEdit(String id, int showWhatsappAddButton) {
        logEvent("edit_sticker_set", buildBundle(null, "id", id));

        isEditMode = true;
        txt_add_to_sf_button.setText(R.string.edit_this_stickers);
        txt_add_to_sf_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_white, 0, 0, 0);
        new GetAndShowSingleStickerShowSlide(this, View.VISIBLE, showWhatsappAddButton).execute(id);
    }

    /**
     * Opens its own database in the constructor, loads one pack and its stickers in onRun, and in
     * onSuccess fills the panel and closes the database. Both button visibilities default to GONE
     * when they are not given.
     */
    private class GetAndShowSingleStickerShowSlide extends SimpleAsyncTask<StickerPacks> {
        private AppDatabase db;

        /**
         * Number of grid columns in the panel.
         */
        private int DISPLAY_COL = 3;
        private int showSFAddButton = View.GONE;
        private int showWhatsappAddButton = View.GONE;

        public GetAndShowSingleStickerShowSlide(Activity activity) {
            super(activity);

            db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class,
                    AppDatabase.DB_NAME).addMigrations(AppDatabase.MIGRATION_1_2).build();
        }

        public GetAndShowSingleStickerShowSlide(Activity activity, int showSFAddButton, int showWhatsappAddButton) {
            super(activity);

            this.showSFAddButton = showSFAddButton;
            this.showWhatsappAddButton = showWhatsappAddButton;
            db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class,
                    AppDatabase.DB_NAME).addMigrations(AppDatabase.MIGRATION_1_2).build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Home.this.showLoadingDialog(true);
        }

        /**
         * Copies only the identifier, publisher, name and stickers from the stored pack, which is
         * all the panel displays.
         */
        @Override
        protected StickerPacks onRun(Object... objects) {
            com.sf.whatsticker.database.entity.StickerPack stickerPack = db.getStickerPackDao().findById((String) objects[0]);
            StickerPacks packs = new StickerPacks();
            packs.identifier = stickerPack.identifier;
            packs.publisher = stickerPack.publisher;
            packs.name = stickerPack.name;
            List<Sticker> stickers = db.getStickerDao().loadAllStickers(stickerPack.identifier);
            packs.stickers.addAll(stickers);
            return packs;
        }

        @Override
        protected void onSuccess(StickerPacks stickerPacks) {
            if (stickerPacks != null) {
                Home.this.showLoadingDialog(false);
                showStickerPack(stickerPacks);
            }
            if (db != null)
                db.close();
        }

        /**
         * Re-binds both click listeners on every call, so they act on the pack shown most
         * recently. The messaging button adds the pack through addStickerPackToWhatsApp and also
         * marks it as a favourite with StickerStatus.
         */
        private void showStickerPack(final StickerPacks pack) {
            Logger.d("showStickerPack" + pack.identifier, pack.stickers.size());
            add_to_sf_button.setVisibility(showSFAddButton);
            add_to_whatsapp_button.setVisibility(showWhatsappAddButton);


            add_to_sf_button.setOnClickListener(v -> {
                if (getHome().isEditMode) {
                    getHome().mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    Intent preview = new Intent(v.getContext(), MyStickerDetailActivity.class);
                    preview.putExtra("STICKER_ID", pack.identifier);
                    getHome().startActivity(preview);
                } else {
                    getHome().AreYouSureToAddintoSF(pack.identifier);
                }
            });
            add_to_whatsapp_button.setOnClickListener(v -> {
                getHome().addStickerPackToWhatsApp(pack.identifier, pack.name);
                new StickerStatus(getHome().getActivity(), 1).execute(pack.identifier);
            });
            //SHOW SLIDE UP PANEL
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(Home.this.getActivity(), DISPLAY_COL);
            Home.this.recyclerView.setLayoutManager(mGridLayoutManager);

            StickerGridAdapter mGridAdapter = new StickerGridAdapter(Home.this.recyclerView.getContext(), pack);
            Home.this.recyclerView.setAdapter(mGridAdapter);

            Home.this.sticker_pack_title.setText(pack.name);
            Home.this.sticker_pack_publisher.setText(pack.publisher);
            // ANCHORED opens the panel part way. onBackPressed collapses it from this state or
            // from EXPANDED.
            Home.this.mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        }

        private Home getHome() {
            return Home.this;
        }
    }

    /**
     * The first back press closes an open panel. Otherwise the default back handling runs and the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {


        if (mSlidingUpPanelLayout != null &&
                (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                        mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
            this.finish();
        }
    }
}
