/*
 * Edits one locally stored sticker pack, identified by uniqueId, through title and author fields,
 * a three-column sticker grid and a tray preview. A new sticker is added in steps: chooseImage
 * opens the picker, onActivityResult sends the pick to a square cropper, and the cropped file goes
 * to SaveToFolder. SaveToFolder copies the file into the cache directory and records it, and the
 * pack if needed, in the Room database. Every background task opens its own database and closes it
 * in onSuccess. Each write, and every onResume, ends by running GetAndShowSingleStickerShowSlide,
 * which reloads the pack and redraws the screen.
 */
package com.sf.whatsticker.Activity;

import android.Manifest;
import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.SimpleAsyncTask;
import com.sf.stickerfactory.Utils.StringUtils;
import com.sf.whatsticker.Fragments.StickerGridAdapter;
import com.sf.whatsticker.StickerPacks;
import com.sf.whatsticker.Utils.CreateTrayImage;
import com.sf.whatsticker.Utils.StickerTitleAsync;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.Sticker;
import com.sf.whatsticker.database.entity.StickerPack;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyStickerDetailActivity extends Base {

    /**
     * Request code given to the picker, so onActivityResult can tell the picker's result from the
     * cropper's result.
     */
    private final int REQUEST_CODE_CHOOSE = 1234;
    /**
     * Pack identifier shared by every task and by the text watcher. init sets it from the
     * "STICKER_ID" extra, or from a random UUID when the extra is absent, which starts a pack that
     * is not in the database yet.
     */
    private String uniqueId;

    @BindView(R.id.title)
    TextInputEditText title;

    @BindView(R.id.author)
    TextInputEditText author;

    @BindView(R.id.sticker_pack_list)
    RecyclerView recyclerView;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.sticker_preview)
    SimpleDraweeView sticker_preview;

    /**
     * Pack most recently shown by showStickerPack.
     */
    private StickerPacks mCurrentPack;

    private StickerGridAdapter mStickerGridAdapter;
    /**
     * URIs returned by the picker. After cropping, the list is reused to hold only the cropped
     * output, so a crop result that arrives while this is null is not saved.
     */
    private List<Uri> mSelected;
    /**
     * Cache file the cropper writes into; it is deleted when the cropper reports an error.
     */
    private File tempfile = null;
    private static final long ONE_KIBIBYTE = 1024 * 8;
    private static final int STICKER_FILE_SIZE_LIMIT_KB = 100;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_mysticker;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Both fields share one watcher, so a change in either one saves the current title and
        // author together.
        title.addTextChangedListener(textChangeListener);
        author.addTextChangedListener(textChangeListener);
        // The preview stays hidden until showStickerPack finds or creates a tray image.
        sticker_preview.setVisibility(View.GONE);
    }

    @Override
    protected int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    protected void init() {
        // Keeps the keyboard hidden when the screen opens, even though the first field can take
        // focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getActionBarToolbar().setTitle(getString(R.string.create_new_stickerset));
        if (getIntent().getExtras() != null) {
            uniqueId = getIntent().getExtras().getString("STICKER_ID", null);
        }
        // Falls back to a fresh random id, so the database lookups find no pack until the first
        // sticker is saved.
        if (uniqueId == null) uniqueId = UUID.randomUUID().toString();

        // If any storage permission is denied, this listener shows an explanatory dialog; the
        // check itself runs asynchronously through Dexter.
        MultiplePermissionsListener dialogMultiplePermissionsListener =
                DialogOnAnyDeniedMultiplePermissionsListener.Builder.withContext(this)
                        .withTitle(R.string.permission_title_storage)
                        .withMessage(R.string.permission_description_storage)
                        .withButtonText(android.R.string.ok)
                        .withIcon(R.mipmap.ic_launcher)
                        .build();
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(dialogMultiplePermissionsListener).check();


        recyclerView.setBackgroundColor(getResources().getColor(R.color.gray));
        GridLayoutManager organiser = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(organiser);
        // The adapter starts with no pack, and GetAndShowSingleStickerShowSlide fills it in.
        // Clicks go to onStickerClick, which treats a null sticker as a request to add an image.
        mStickerGridAdapter = new StickerGridAdapter(recyclerView.getContext(), null, this::onStickerClick);
        recyclerView.setAdapter(mStickerGridAdapter);

        fab.setOnClickListener(view -> {
            chooseImage();
        });
    }


    private void chooseImage() {

        // Lets the user pick exactly one PNG, JPEG or WEBP image, or capture one with the camera
        // through the "<package>.fileprovider" authority. The result returns to onActivityResult
        // under REQUEST_CODE_CHOOSE.
        Matisse.from(getActivity())
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.WEBP))
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, getPackageName() + ".fileprovider", ""))
                .countable(false)
                .maxSelectable(1)

                .theme(R.style.Matisse_Zhihu)
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.sf_sticker_pack_list_item_preview_image_size_large))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)

                .autoHideToolbarOnSingleTap(true)
                .imageEngine(new FrescoEngine())


                .forResult(REQUEST_CODE_CHOOSE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made by the filter and eraser screens show up. For a
        // new pack the lookup returns null and the screen stays empty.
        new GetAndShowSingleStickerShowSlide(this).execute(uniqueId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First step of adding a sticker: the first picked URI is cropped into a fresh cache file.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            if (mSelected.size() > 0) {
                Logger.d(mSelected);
                try {
                    UCrop.Options options = new UCrop.Options();
                    // Limits the decoded bitmap size to 1024 * 800 = 819,200.
                    options.setMaxBitmapSize(1024 * 800);
                    options.setStatusBarColor(getResources().getColor(R.color.main));
                    options.setToolbarWidgetColor(getResources().getColor(R.color.white));
                    options.setToolbarColor(getResources().getColor(R.color.main));

                    // Creates a temporary file with a random name and no extension in the cache
                    // directory; the cropper writes its output here.
                    tempfile = File.createTempFile(UUID.randomUUID().toString(), "", getCacheDir());
                    // Crops to a 1:1 ratio with at most 512 x 512 pixels, so stickers come out
                    // square.
                    UCrop.of(mSelected.get(0), Uri.fromFile(tempfile))
                            .withAspectRatio(1, 1)
                            .withOptions(options)
                            .withMaxResultSize(512, 512)
                            .start(this);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if ((resultCode == RESULT_OK) && (requestCode == UCrop.REQUEST_CROP)) {
            // Second step: the cropped file's URI replaces the picked URI, and the one-element
            // list is handed to SaveToFolder.
            final Uri resultUri = UCrop.getOutput(data);
            if (mSelected != null) {
                mSelected.clear();
                mSelected.add(resultUri);
                new SaveToFolder(this).execute(mSelected);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Tested on the result code alone, so a crop error is handled whatever the request
            // code.
            final Throwable cropError = UCrop.getError(data);
            if (tempfile != null)
                tempfile.delete();
            if (cropError != null)
                showToast(cropError.getMessage());
        }
    }

    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An edit that leaves a field empty saves nothing. Any other edit, including the
            // setText calls in showStickerPack, starts StickerTitleAsync once per change with both
            // current values.
            if (s.length() == 0) {
                return;
            }

            StickerTitleAsync.start(getActivity(), uniqueId, title.getText().toString(), author.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Stores each given image as a sticker of the current pack, creates the pack row on first use,
     * then reloads the screen.
     */
    private class SaveToFolder extends SimpleAsyncTask<Boolean> {

        private AppDatabase db;

        /**
         * Builds a Room database with the 1-to-2 migration for this one task; onSuccess closes it.
         */
        public SaveToFolder(Activity target) {
            super(target);
            db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class, AppDatabase.DB_NAME).
                    addMigrations(AppDatabase.MIGRATION_1_2).
                    build();
        }


        @Override
        protected Boolean onRun(Object... objects) {
            StickerPack newPack = null;
            // Looked up before the stickers are inserted; the result decides below whether the
            // pack is inserted or updated.
            StickerPack existingPack = db.getStickerPackDao().findById(uniqueId);

            // objects[0] must be a List<Uri> of file URIs, because copyFile reads from
            // uri.getPath().
            List<Uri> uris = (List<Uri>) objects[0];
            for (Uri uri : uris) {
                String newFileName = UUID.randomUUID().toString();
                // The same random name serves as the cache file name and as both image fields of
                // the row.
                copyFile(uri, newFileName);

                Sticker newStic = new Sticker();
                newStic.sticker_pack_id = uniqueId;
                newStic.image_file = newFileName;
                newStic.emojis = new ArrayList<>();
                newStic.image_data = null;
                newStic.imageFileName = newFileName;
                newStic.size = 0;

                db.getStickerDao().insertAll(newStic);
            }

            // First save of this pack. An empty title becomes "NewStickerPack", and the publisher
            // gets the suffix "@StickerFactory": author "Studio" is stored as
            // "Studio@StickerFactory", and showStickerPack strips the suffix again.
            if (existingPack == null) {
                newPack = new StickerPack();
                newPack.identifier = uniqueId;
                newPack.androidPlayStoreLink = "";
                newPack.iosAppStoreLink = "";
                newPack.isWhitelisted = false;
                newPack.isPublic = false;
                newPack.licenseAgreementWebsite = "";
                newPack.name = StringUtils.isNullOrEmpty(title.getText().toString()) ? "NewStickerPack" : title.getText().toString();
                newPack.privacyPolicyWebsite = "";
                newPack.publisher = (StringUtils.isNullOrEmpty(author.getText().toString()) ? "StickerFactory" : author.getText().toString()) + "@StickerFactory";
                newPack.publisherEmail = "";
                newPack.publisherWebsite = "";
                // An empty tray file makes showStickerPack build the tray image from the first
                // sticker.
                newPack.tray_image = "";
                newPack.tray_image_file = "";
                newPack.isFav = false;
                newPack.isLocalSticker = true;

                db.getStickerPackDao().insertAll(newPack);
            } else {
                // The pack row that was read is written back unchanged.
                db.getStickerPackDao().updateAll(existingPack);
            }
            return true;
        }

        @Override
        protected void onSuccess(Boolean result) {
            // The database is closed before the reload, which opens its own.
            db.close();
            new GetAndShowSingleStickerShowSlide(getActivity()).execute(uniqueId);
        }
    }


    /**
     * Deletes one sticker row by its id and reloads the pack when an id comes back.
     */
    private class DeleteSticker extends SimpleAsyncTask<Integer> {

        private AppDatabase db;

        public DeleteSticker(Activity target) {
            super(target);
            db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class, AppDatabase.DB_NAME).
                    addMigrations(AppDatabase.MIGRATION_1_2).
                    build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(true);
        }

        @Override
        protected Integer onRun(Object... objects) {

            // objects[0] must be a Sticker; its id selects the row to delete.
            Sticker s = (Sticker) objects[0];

            int id = s.id;
            db.getStickerDao().deleteStickerById(id);

            return id;
        }

        @Override
        protected void onSuccess(Integer sticker) {
            showLoadingDialog(false);
            if (sticker != null) {
                new GetAndShowSingleStickerShowSlide(weakActivity.get()).execute(uniqueId);
            }
            if (db != null) db.close();
        }
    }

    /**
     * Copies a sticker's image into a new cache file and inserts a new row for it in the same
     * pack, with an empty emoji list.
     */
    private class DuplicateSticker extends SimpleAsyncTask<Sticker> {

        private AppDatabase db;

        public DuplicateSticker(Activity target) {
            super(target);
            db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class, AppDatabase.DB_NAME).
                    addMigrations(AppDatabase.MIGRATION_1_2).
                    build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(true);
        }

        @Override
        protected Sticker onRun(Object... objects) {
            Sticker s = (Sticker) objects[0];

            String newFileName = UUID.randomUUID().toString();
            // The source is the sticker's file in the cache directory, so the copy has identical
            // bytes under a new random name.
            copyFile(Uri.fromFile(new File(getCacheDir(), s.imageFileName)), newFileName);
            Sticker newStic = new Sticker();
            newStic.imageFileName = newFileName;
            newStic.emojis = new ArrayList<>();
            newStic.image_file = newFileName;
            newStic.image_data = null;
            newStic.sticker_pack_id = s.sticker_pack_id;


            db.getStickerDao().insertAll(newStic);
            return newStic;
        }

        @Override
        protected void onSuccess(Sticker sticker) {
            showLoadingDialog(false);
            if (sticker != null) {
                new GetAndShowSingleStickerShowSlide(weakActivity.get()).execute(uniqueId);
            }
            if (db != null) db.close();
        }
    }

    /**
     * Loads the pack row and its stickers into a StickerPacks object, then shows it; onRun returns
     * null when no pack has that identifier.
     */
    private class GetAndShowSingleStickerShowSlide extends SimpleAsyncTask<StickerPacks> {

        private AppDatabase db;

        public GetAndShowSingleStickerShowSlide(Activity target) {
            super(target);
            db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class, AppDatabase.DB_NAME).
                    addMigrations(AppDatabase.MIGRATION_1_2).
                    build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(true);
        }

        @Override
        protected StickerPacks onRun(Object... objects) {
            // objects[0] is the pack identifier passed to execute.
            StickerPack stickerParent = db.getStickerPackDao().findById((String) objects[0]);

            if (stickerParent != null) {

                StickerPacks s = new StickerPacks();
                s.identifier = stickerParent.identifier;
                s.publisher = stickerParent.publisher;
                s.tray_image_file = stickerParent.tray_image_file;
                s.name = stickerParent.name;
                // The stickers are the rows whose pack id equals the pack identifier.
                List<Sticker> stickers = db.getStickerDao().loadAllStickers(stickerParent.identifier);
                s.stickers.addAll(stickers);
                return s;
            }
            return null;

        }

        @Override
        protected void onSuccess(StickerPacks pack) {
            showLoadingDialog(false);
            if (pack != null) {
                showStickerPack(pack);
            }
            if (db != null) db.close();
        }


        /**
         * Fills the fields and the grid, then chooses the tray preview.
         */
        private void showStickerPack(StickerPacks pack) {
            if (pack != null) {
                mCurrentPack = pack;
                title.setText(pack.name);
                // Removes the "@StickerFactory" suffix that SaveToFolder appends, so the author
                // field shows only the name that was typed.
                String str = pack.publisher.replace("@StickerFactory", "");
                author.setText(str);
                mStickerGridAdapter.updateStickerPacks(pack);
                // Three cases. With no tray file but at least one sticker, a tray image is built
                // from the first sticker's image_file and shown when the listener reports its file
                // name. With no tray file and no stickers, the preview is hidden. Otherwise the
                // stored tray file is shown from the cache directory.
                if (StringUtils.isNullOrEmpty(pack.tray_image_file) && pack.stickers.size() > 0) {
                    new CreateTrayImage(getActivity(), pack.identifier, new CreateTrayImage.TrayImageListener() {
                        @Override
                        public void onUpdate(String filename) {
                            sticker_preview.setVisibility(View.VISIBLE);
                            sticker_preview.setImageURI(Uri.fromFile(new File(getCacheDir(), filename)));
                        }
                    }).execute(pack.stickers.get(0).image_file);
                } else if (StringUtils.isNullOrEmpty(pack.tray_image_file)) {
                    sticker_preview.setVisibility(View.GONE);
                } else {
                    sticker_preview.setVisibility(View.VISIBLE);
                    sticker_preview.setImageURI(Uri.fromFile(new File(getCacheDir(), pack.tray_image_file)));
                }
            }
        }
    }

    /**
     * Copies the bytes at fromFile's path into the cache file named toFile, 1024 bytes at a time.
     * Exceptions are printed but not thrown, so callers get no signal when a copy fails.
     */
    private void copyFile(Uri fromFile, String toFile) {
        String fromFilePath = fromFile.getPath();
        File outputFile = new File(getCacheDir(), toFile);
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        FileOutputStream fileOut = null;

        try {
            outputFile.createNewFile();
            inputStream = new BufferedInputStream(new FileInputStream(fromFilePath));
            fileOut = new FileOutputStream(outputFile);
            outputStream = new BufferedOutputStream(fileOut);
            byte[] buf = new byte[1024];

            int length = inputStream.read(buf);
            while (length != -1) {

                outputStream.write(buf, 0, length);
                length = inputStream.read(buf);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Clears Fresco's memory and disk caches for the target URI, so a view showing
                // this file loads the new bytes instead of a cached image. This runs whether or
                // not the copy succeeded.
                Fresco.getImagePipeline().evictFromCache(Uri.fromFile(outputFile));
                Fresco.getImagePipeline().evictFromMemoryCache(Uri.fromFile(outputFile));
                Fresco.getImagePipeline().evictFromDiskCache(Uri.fromFile(outputFile));
                if (inputStream != null) {
                    inputStream.close();

                }
                // Closing the buffered stream flushes its remaining bytes into fileOut, so it must
                // close before fileOut.
                if (outputStream != null) {
                    outputStream.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A null sticker opens the picker. Otherwise a dialog lists the entries of edit_tools_list,
     * and the array order has to match the indexes: 0 filter, 1 eraser, 2 duplicate, 3 delete, 4
     * make tray image, 5 open a page.
     */
    private void onStickerClick(final Sticker sticker) {
        if (sticker == null) {
            chooseImage();
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final String[] layoutOptionArray = getResources().getStringArray(R.array.edit_tools_list);
            builder.setTitle(R.string.select_option);
            builder.setItems(layoutOptionArray, (dialog, which) -> {
                if (which == 0) {
                    // Only the cache file name is passed; onResume reloads the pack when the user
                    // comes back.
                    Intent intent = new Intent(getActivity(), ImageFilterActivity.class);
                    intent.putExtra("selectedImagePath", sticker.imageFileName);
                    startActivity(intent);
                } else if (which == 1) {
                    // The eraser is offered only on Lollipop and newer; older devices get a toast.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(getActivity(), EraserActivity.class);
                        intent.putExtra("selectedImagePath", sticker.imageFileName);
                        startActivity(intent);

                    } else {
                        showToast(getString(R.string.no_remove_background));
                    }
                } else if (which == 2) {
                    new DuplicateSticker(getActivity()).execute(sticker);
                } else if (which == 3) {
                    new DeleteSticker(getActivity()).execute(sticker);
                } else if (which == 5) {
                    try {
                        // getPackageInfo throws when that app package is not installed, and the
                        // catch then opens the web URL instead.
                        getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/examplepage")));
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage")));
                    }
                } else if (which == 4) {
                    Logger.d("sticker.sticker_pack_id" + sticker.sticker_pack_id);
                    // Builds the pack's tray image from this sticker. Before showing the file, its
                    // Fresco cache entries are cleared, so a tray file rewritten under the same
                    // name is not served from cache.
                    new CreateTrayImage(getActivity(), sticker.sticker_pack_id, new CreateTrayImage.TrayImageListener() {
                        @Override
                        public void onUpdate(String filename) {
                            Fresco.getImagePipeline().evictFromCache(Uri.fromFile(new File(getCacheDir(), filename)));
                            Fresco.getImagePipeline().evictFromMemoryCache(Uri.fromFile(new File(getCacheDir(), filename)));
                            Fresco.getImagePipeline().evictFromDiskCache(Uri.fromFile(new File(getCacheDir(), filename)));
                            sticker_preview.setVisibility(View.VISIBLE);
                            sticker_preview.setImageURI(Uri.fromFile(new File(getCacheDir(), filename)));
                        }
                    }).execute(sticker.image_file);

                }
                // Closes the dialog after any choice, including indexes that match no branch.
                dialog.dismiss();
            });
            builder.setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            // Any failure while building or showing the dialog is printed and the click is
            // ignored.
            e.printStackTrace();
        }
    }

}
