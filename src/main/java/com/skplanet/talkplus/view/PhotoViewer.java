package com.skplanet.talkplus.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.view.media.MediaFile;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Types of the photo viewer: the page source over a room's image messages, the zoomable page and
 * the callbacks of the image editor.
 */
public class PhotoViewer {

    public interface ResultCallback {
        /**
         * code 1 is success, 0 failure. result is the produced path, if any.
         */
        void onResult(int code, Object result, Object extra);
    }

    public static class ElapsedClock {
        /**
         * Current time in milliseconds as text, used to name new files.
         */
        public static String getElapsedTime() {
            return String.valueOf(System.currentTimeMillis());
        }
    }

    public interface ChatDataSource {
        MediaFile getItem(int position);
        int getCount();
        int indexOfId(long messageId);
        boolean hasMore();
        boolean isReady();
        /**
         * Releases the rows and the cursor.
         */
        void refresh();
        /**
         * Queries the rows off the main thread; the result goes to setCursor on the main thread.
         */
        Object getExtra(ResultCallback callback);
    }

    /**
     * The image messages ('I' rows) of one room, newest first, all read when the cursor is set.
     */
    public static class ChatListDataSource implements ChatDataSource {
        private Integer roomId;
        private List<Chat> messages;
        private boolean ready = true;

        public ChatListDataSource(Integer roomId, List<Chat> messages) {
            this.roomId = roomId;
            this.messages = messages;
        }

        public void setCursor(Cursor cursor) {
            messages.clear();
            if (cursor != null) {
                ChatDatabase database = ChatDatabase.getInstance(AppContextHolder.context);
                while (cursor.moveToNext()) {
                    messages.add(database.toChat(cursor));
                }
                cursor.close();
            }
            ready = true;
        }

        @Override
        public MediaFile getItem(int position) {
            if (position < 0 || position >= messages.size()) {
                return null;
            }
            Chat chat = messages.get(position);
            long id = chat.messageId == null ? 0 : chat.messageId;
            // the image's address is the "src" its sender put in etc; content is only the caption
            String src = null;
            try {
                src = new JSONObject(chat.etcJson).optString("src", null);
            } catch (Exception e) {
            }
            MediaFile file = new MediaFile(id, chat.filePath, chat.uuid, src, null, 0, 1, 0);
            file.setPath(src);
            return file;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public int indexOfId(long messageId) {
            for (int i = 0; i < messages.size(); i++) {
                Long id = messages.get(i).messageId;
                if (id != null && id == messageId) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public boolean hasMore() {
            return false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void refresh() {
            messages.clear();
        }

        @Override
        public Object getExtra(ResultCallback callback) {
            ready = false;
            return ChatDatabase.getInstance(AppContextHolder.context).getImageCursor(roomId);
        }
    }

    /**
     * One zoomable page: the local file when it exists, otherwise the image url (folder).
     */
    public static class FlickingImageFragment extends Fragment {

        public static FlickingImageFragment newInstance(String filePath, String folder, String displayName, String path, int sampleSize) {
            FlickingImageFragment fragment = new FlickingImageFragment();
            Bundle args = new Bundle();
            args.putString("filePath", filePath);
            args.putString("folder", folder);
            args.putString("displayName", displayName);
            args.putString("path", path);
            args.putInt("sampleSize", sampleSize);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PhotoView photoView = new PhotoView(getActivity());
            Bundle args = getArguments();
            String filePath = args.getString("filePath");
            BitmapLoader.RequestBuilder builder = BitmapLoader.with(getActivity().getApplicationContext())
                    .setPlaceholder(R.drawable.no_img)
                    .setTarget(photoView);
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                // an absolute path: load() decodes it in place
                builder.setUrl(filePath);
            } else {
                builder.setUrl(args.getString("folder"));
            }
            builder.build().load();
            return photoView;
        }
    }
}
