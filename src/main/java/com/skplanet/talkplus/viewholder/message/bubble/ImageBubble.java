/*
 * Shows an image message with an optional upload progress overlay. initViews inflates the image
 * stub, wires click and long-click events to the EventListener, and sizes the image view from the
 * width and height in etcJson. bindChat tags the views with the chat and registers a progress
 * callback with ProgressManager under the chat uuid. It then draws the image from a cached file
 * when one exists, or else loads it through BitmapLoader. When the metadata had no size, the
 * loaded bitmap's size is written back into etcJson and the chat is saved to ChatDatabase on a
 * background thread.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.chat.ProgressManager;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.MediaItem;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ImageUtils;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.view.profile.TransformationBuilder;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageBubble implements MessageLayout.MessageHolder {

    /**
     * Found from root; every alignment hides it.
     */
    private ImageView tailView;

    private LinearLayout messageLayout;
    private ImageView imageView;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private ImageButton cancelButton;
    EventListener listener;
    /**
     * uuid of the chat most recently bound; callbacks registered for earlier chats compare against
     * it before forwarding progress.
     */
    private String boundUuid;
    /**
     * Forwards progress to the bar; the null check covers progress arriving before initViews has
     * found the bar.
     */
    ProgressManager.ProgressListener progressListener = new ProgressManager.ProgressListener() {
        @Override
        public void onProgress(final int progress) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    };

    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews(View root, Chat chat) {
        ViewStub stub = (ViewStub) root.findViewById(R.id.image_viewstub);
        View inflatedView = stub.inflate();
        imageView = (ImageView) inflatedView.findViewById(R.id.image_content);
        messageLayout = (LinearLayout) inflatedView.findViewById(R.id.layout_message);
        progressLayout = (LinearLayout) inflatedView.findViewById(R.id.message_progressbar_layout);
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.message_progressbar);
        cancelButton = (ImageButton) inflatedView.findViewById(R.id.message_cencel_btn);
        // The overlay, the image and the cancel button all send "Click" with the bound chat as
        // their tag, so the listener tells them apart by the view it receives.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("Click", v);
            }
        });
        tailView = (ImageView) root.findViewById(R.id.image_bubble_tail);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("Click", v);
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onEvent("LongClick", v);
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("Click", v);
            }
        });
        // Called here only to size imageView before the first bind; the returned item is
        // discarded.
        parseImageMeta(chat.etcJson);
    }

    /**
     * Only gravity and the tail change; INVISIBLE hides the tail but keeps its space in the
     * layout.
     */
    private void setBubbleGravity(int gravity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
        layoutParams.gravity = gravity;
        messageLayout.setLayoutParams(layoutParams);
        tailView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setAlignment(int orientations) {
        // Gravity is RIGHT exactly when isSingleOffset is true; isDoubleOffset does not change the
        // outcome.
        boolean left_side = MessageType.isSingleOffset(orientations);
        boolean right_side = MessageType.isDoubleOffset(orientations);

        if (left_side && right_side) {
            setBubbleGravity(Gravity.RIGHT);
        } else if (!left_side && !right_side) {
            setBubbleGravity(Gravity.LEFT);
        } else if (!left_side && right_side) {
            setBubbleGravity(Gravity.LEFT);
        } else {
            setBubbleGravity(Gravity.RIGHT);
        }
    }


    /**
     * Returns the display size from ImageUtils.computeTargetSize, the thumb URL as file path, and
     * sizeKnown. For example {"thumb":"u","width":800,"height":600} gives sizeKnown true and the
     * target size for 800 by 600, which is also applied to imageView. Empty etcJson returns a 0 by
     * 0 item with no file path and leaves the view alone.
     */
    private MediaItem parseImageMeta(String etcJson) {
        int width = 0;
        int height = 0;
        Boolean sizeKnown = false;
        MediaItem item = new MediaItem(0, 0);
        if (!TextUtils.isEmpty(etcJson)) {
            String thumbStr = "";
            try {
                JSONObject jo = new JSONObject(etcJson);
                if (jo.has("thumb")) {
                    thumbStr = jo.getString("thumb");
                }
                // If width or height is missing, the exception skips sizeKnown and the item stays
                // 0 by 0, but a thumb already read is kept.
                width = jo.getInt("width");
                height = jo.getInt("height");
                item.setWidth(width);
                item.setHeight(height);
                sizeKnown = true;
            } catch (JSONException e) {
                Logger2.log(e);
            }
            item = ImageUtils.computeTargetSize(item.getWidth(), item.getHeight());
            item.setFilePath(thumbStr);
            item.sizeKnown = sizeKnown;
            // Layout params change only for a positive target size, so unknown sizes keep the
            // view's current dimensions.
            if ((item.getWidth() > 0) && item.getHeight() > 0) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = item.getHeight();
                params.width = item.getWidth();
                imageView.setLayoutParams(params);
            }

        }

        return item;
    }

    @Override
    public void bindChat(final Chat chat) {
        cancelButton.setTag(chat);
        progressLayout.setTag(chat);
        imageView.setTag(chat);
        // Set on every bind, including chats with no uuid, so callbacks left from earlier chats
        // stop moving the bar.
        boundUuid = chat.uuid;
        if (!TextUtils.isEmpty(chat.uuid)) {
            final String uuid = chat.uuid;
            // Clears any callback under this uuid before adding this holder's. The bar is then set
            // to the current progress so it is right before the next update arrives.
            ProgressManager.getInstance().removeListener(chat.uuid);
            ProgressManager.getInstance().addListener(chat.uuid, new ProgressManager.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // A listener left under an earlier uuid no longer moves the bar once this
                    // holder shows another chat.
                    if (uuid.equals(boundUuid)) {
                        progressListener.onProgress(progress);
                    }
                }
            });
            progressBar.setProgress(ProgressManager.getInstance().getProgress(chat.uuid));
        }
        MediaItem mitem = parseImageMeta(chat.etcJson);
        // No border or color, corner radius 1 and not oval; the same transformer serves the cached
        // and the loaded bitmap.
        BitmapLoader.Transformer transformer = new TransformationBuilder()
                .color(0)
                .borderWidth(0.0F)
                .cornerRadius(1.0F)
                .oval(false)
                .build();
        String urlConverted = mitem.getFilePath();
        if (!TextUtils.isEmpty(urlConverted)) {
            // request the w360 size variant of the thumbnail
            urlConverted = urlConverted.replaceAll("/w[0-9](.*)-/", "/w360-/");
        }
        String cachedFile = MediaFiles.getImageCachePath(MediaFiles.buildCacheFileName(urlConverted));
        // Without a URL, the chat's own filePath is used instead of a cache path.
        if (TextUtils.isEmpty(urlConverted)) {
            cachedFile = chat.filePath;
        }
        // A null path becomes an empty string because new File(null) would throw.
        cachedFile = cachedFile != null ? cachedFile : "";
        File file = new File(cachedFile);
        boolean cached = file.exists();
        if (cached) {
            try {
                // The bitmap is decoded at the target size from the metadata, and a null result
                // clears the image. IOException and OutOfMemoryError fall back to loading below.
                Bitmap bitmap = ImageUtils.decodeScaledBitmap(file, mitem.getWidth(), mitem.getHeight());
                if (bitmap == null) {
                    imageView.setImageBitmap(null);
                } else {
                    DisplayUtils.showView(imageView);
                    imageView.setImageBitmap(transformer.transform(bitmap));
                }
            } catch (IOException | OutOfMemoryError e) {
                // Falls through to the loader below, which fetches and shows the image.
                cached = false;
            }
        }
        if (!cached) {
            DisplayUtils.showView(imageView);
            // True when etcJson gave no width and height; final so the callback can read it.
            final Boolean shouldResize = !mitem.sizeKnown;
            BitmapLoader.with(AppContextHolder.appContext)
                    .setSize(mitem.getWidth(), mitem.getHeight())
                    .setTransformer(transformer)
                    .setPlaceholder(R.drawable.no_img)
                    .setFileName(MediaFiles.buildCacheFileName(urlConverted))
                    .setUrl(urlConverted)
                    .setCallback(new BitmapLoader.Callback2() {
                        @Override
                        public void onComplete(boolean success, Bitmap bmp) {
                            // size was unknown: measure the loaded bitmap and store its size in the chat
                            if (shouldResize && success && imageView.getTag() == chat) {
                                Bitmap fetched = null;

                                try {
                                    // The tag check above drops results that arrive after the
                                    // holder was rebound to another chat. A missing drawable makes
                                    // getBitmap throw NullPointerException, which ends the
                                    // callback without resizing.
                                    BitmapDrawable d = (BitmapDrawable) imageView.getDrawable();
                                    fetched = d.getBitmap();
                                } catch (NullPointerException e) {
                                    return;
                                }
                                // Sized from the real bitmap: an 800 by 600 bitmap gives
                                // computeTargetSize(800, 600), the same result parseImageMeta
                                // would give with that metadata.
                                final MediaItem item = ImageUtils.computeTargetSize(fetched.getWidth(), fetched.getHeight());
                                if ((item.getWidth() > 0) && item.getHeight() > 0) {
                                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                    params.height = item.getHeight();
                                    params.width = item.getWidth();
                                    imageView.setLayoutParams(params);
                                    try {
                                        JSONObject object;
                                        // Existing keys such as "thumb" are kept; only width and
                                        // height are added or overwritten, so the next
                                        // parseImageMeta finds a known size.
                                        if (TextUtils.isEmpty(chat.etcJson)) object = new JSONObject();
                                        else
                                            object = new JSONObject(chat.etcJson);

                                        object.put("width", item.getWidth());
                                        object.put("height", item.getHeight());
                                        chat.etcJson = object.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    final Chat savedChat = chat;
                                    // The write runs off the calling thread on the same Chat
                                    // object whose etcJson was just updated.
                                    ThreadUtil.runInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatDatabase.peekInstance().saveChat(savedChat);
                                        }
                                    });
                                }
                            }
                        }
                    })
                    .setTarget(imageView)
                    .build().load();
        }
        // The overlay shows only for the current user's chat whose sendFlag equals STATUS_DONE and
        // whose progress is below 100; progress 40 shows it and 100 hides it. chat.writer must be
        // non-null.
        if (chat.writer.equals(AppSettings.getUserId()) && Chat.STATUS_DONE.equals(chat.sendFlag)
                && ProgressManager.getInstance().getProgress(chat.uuid) < 100) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }

    }
}
