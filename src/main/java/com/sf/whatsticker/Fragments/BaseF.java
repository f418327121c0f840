/*
 * Shared base for the sticker fragments: it sends packs to WhatsApp through the
 * ENABLE_STICKER_PACK intent, checks packs with StickerPackValidator and shows messages to the
 * user. Both check methods turn a validator exception into a returned message, so a string result
 * is the reason the pack was refused. checkStickerPackValid first converts database-entity packs
 * and stickers into the StickerPack and Sticker model types that the validator takes.
 */
package com.sf.whatsticker.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Fragment.BaseFragment;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.StringUtils;
import com.sf.whatsticker.StickerPack;
import com.sf.whatsticker.StickerPackValidator;
import com.sf.whatsticker.database.entity.Sticker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseF extends BaseFragment {

    /**
     * Request code sent with the WhatsApp intent, so a subclass's onActivityResult can tell this
     * result apart from others.
     */
    public static final int ADD_PACK = 200;

    BaseF() {
    }

    /**
     * The identifier and name travel as extras beside the content provider authority, which has to
     * match the provider that serves the pack's files.
     */
    protected void addStickerPackToWhatsApp(String identifier, String name) {
        Logger.d(identifier);
        Logger.d("com.sf.stickerfactory.stickercontentprovider");
        Logger.d(name);
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.sf.stickerfactory.stickercontentprovider");
        intent.putExtra("sticker_pack_name", name);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null when the validator accepts the pack, otherwise the exception's message; an
     * exception without a message also returns null.
     */
    protected String checkDefaultStickerPackValid(Context context, StickerPack stickerPack) {

        try {
            StickerPackValidator.verifyStickerPackValidity(context, stickerPack);
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }


    /**
     * Copies the entity pack into a new model pack, overriding its store links and publisher
     * website, converts each sticker, then validates; the result follows the same null-or-message
     * rule as checkDefaultStickerPackValid.
     */
    protected String checkStickerPackValid(Context context, com.sf.whatsticker.database.entity.StickerPack stickerPack, List<Sticker> stickers) {

        try {
            com.sf.whatsticker.StickerPack newPack = new com.sf.whatsticker.StickerPack(stickerPack.identifier,
                    stickerPack.name, stickerPack.publisher, stickerPack.tray_image_file,
                    stickerPack.publisherEmail, stickerPack.publisherWebsite,
                    stickerPack.privacyPolicyWebsite, stickerPack.licenseAgreementWebsite);
            Logger.d(stickerPack.tray_image_file);
            newPack.iosAppStoreLink =
                    "https://itunes.apple.com/us/app/YOUR_APP/idYOUR_APP_ID?ls=1&mt=8";
            newPack.androidPlayStoreLink =
                    "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
            newPack.tray_image = stickerPack.tray_image;
            newPack.tray_image_file = stickerPack.tray_image_file;
            newPack.isFav = stickerPack.isFav;
            newPack.isPublic = stickerPack.isPublic;
            newPack.publisherWebsite = "https://pack-studio.example";
            ArrayList<com.sf.whatsticker.Sticker> newList = new ArrayList<>();
            for (Sticker s : stickers) {
                com.sf.whatsticker.Sticker newSticker = new com.sf.whatsticker.Sticker(s.imageFileName, s.image_file, s.emojis, s.size);
                newSticker.id = s.id;
                // The copy carries no inline image data.
                newSticker.image_data = "";
                // Name fallback: the stored file name if present, else the MD5 of image_data, else
                // a random UUID, so every copy reaches the validator with a non-empty name;
                // identical data always yields the same MD5 name.
                newSticker.imageFileName = StringUtils.isNullOrEmpty(s.imageFileName) ? (StringUtils.isNullOrEmpty(s.image_data) ? UUID.randomUUID().toString() : StringUtils.md5(s.image_data)) : s.imageFileName;
                newList.add(newSticker);
            }
            newPack.setStickers(newList);
            StickerPackValidator.verifyStickerPackValidity(context, newPack);
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    protected void showSnackbar(@NonNull String message) {
        // A Snackbar needs a view to attach to; when the content view can't be found, the message
        // falls back to a toast on the activity.
        View view = this.findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
