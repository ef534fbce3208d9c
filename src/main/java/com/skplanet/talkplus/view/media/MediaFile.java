/*
 * Serializable description of one media file, holding its identity, location, display text, decode
 * hints and selection state. Each constructor fills a different set of fields and leaves the rest
 * at their defaults, such as 0 for width and height. One constructor reads the modification time
 * and size from the file on disk. Natural ordering puts lastUsed first: when both items have it,
 * lower values sort first. Otherwise the item with the later dateModified sorts first.
 */
package com.skplanet.talkplus.view.media;

import java.io.File;
import java.io.Serializable;

public class MediaFile implements Serializable, Comparable {

    /**
     * A fixed value keeps serialized instances readable after members change in compatible ways.
     */
    private static final long serialVersionUID = 982684877567275789L;

    private long id;
    private String name;
    private String displayName;
    private String title;
    private String filePath;
    private String description;
    private String note = "";
    private int width = 0;
    private int height = 0;
    private int sampleSize;
    private String album;
    private long dateModified;
    private boolean selected;
    // file size
    private long fileSize;
    private String thumbnail;

    private int rotation;
    private String folder;

    private int index;

    /**
     * -1 means no selection position; setSelected(false) puts it back to this value.
     */
    private int selectionIndex = -1;

    private boolean checked = false;

    /**
     * 0 means not used yet, and in that case compareByRecency falls back to dateModified.
     */
    private long lastUsed = 0;

    private boolean visible = false;

    private String label;
    private String folderPath;
    private String path;
    private String extraData = null;

    public MediaFile() {
    }

    /**
     * Only this constructor sets name and rotation, and it leaves folder null.
     */
    public MediaFile(long id, String imagePath, String imageName, String displayName, String album,
            long dateModified, int sampleSize, int rotation, long fileSize) {
        super();
        this.id = id;
        this.filePath = imagePath;
        this.name = imageName;
        this.displayName = displayName;
        this.album = album;
        this.dateModified = dateModified;
        this.selected = false;
        this.sampleSize = sampleSize;
        this.rotation = rotation;
        this.fileSize = fileSize;
    }

    /**
     * Leaves name null and rotation 0, and sets folder.
     */
    public MediaFile(long id, String imagePath, String displayName, String folder, String album,
            long dateModified, int sampleSize, long fileSize) {
        super();
        this.id = id;
        this.filePath = imagePath;
        this.displayName = displayName;
        this.album = album;
        this.dateModified = dateModified;
        this.selected = false;
        this.sampleSize = sampleSize;
        this.fileSize = fileSize;
        this.folder = folder;
    }

    public MediaFile(long id, String imagePath, String displayName, String folder, String album,
            long dateModified, int sampleSize, long fileSize, int width, int height) {
        super();
        this.id = id;
        this.filePath = imagePath;
        this.displayName = displayName;
        this.album = album;
        this.dateModified = dateModified;
        this.selected = false;
        this.sampleSize = sampleSize;
        this.fileSize = fileSize;
        this.folder = folder;
        this.width = width;
        this.height = height;
    }

    public MediaFile(long id, String imagePath, String displayName, String folder, String album,
            long dateModified, int sampleSize, long fileSize, String extraData) {
        super();
        this.id = id;
        this.filePath = imagePath;
        this.displayName = displayName;
        this.album = album;
        this.dateModified = dateModified;
        this.selected = false;
        this.sampleSize = sampleSize;
        this.fileSize = fileSize;
        this.folder = folder;
        this.extraData = extraData;
    }

    /**
     * Reads date and size from the file itself; File returns 0 for both when the path does not
     * exist. displayName also becomes the folder.
     */
    public MediaFile(String imagePath, long id, String displayName, int sampleSize) {
        super();

        File file = new File(imagePath);

        this.id = id;
        this.filePath = imagePath;
        this.displayName = displayName;
        this.album = null;
        this.folder = displayName;
        this.dateModified = file.lastModified();
        this.selected = false;
        this.sampleSize = sampleSize;
        this.fileSize = file.length();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setFilePath(String imagePath) {
        this.filePath = imagePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Prefixes "T+" to the display name, which gives "T+null" when the display name is unset.
     */
    public String getTaggedName() {
        return "T+" + displayName;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Deselecting also clears selectionIndex; selecting keeps whatever index was set before.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected)
            this.selectionIndex = -1;
    }

    public String getAlbum() {
        return album;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the folder value, the same one getFolder returns.
     */
    public String getFolderPath() {
        return this.folder;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public long getLastUsed() {
        return this.lastUsed;
    }

    public void setSelectionIndex(int index) {
        this.selectionIndex = index;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Throws ClassCastException for any object that is not a MediaFile.
     */
    @Override
    public int compareTo(Object obj) {
        MediaFile comparedFile = (MediaFile) obj;
        return compareByRecency(comparedFile);
    }

    /**
     * Mixed directions: with lastUsed 5 against 9 the result is -1, so less recent use sorts
     * first. With dateModified 100 against 200 the result is 1, so the newer file sorts first.
     */
    public int compareByRecency(MediaFile comparedFile) {
        // Both values must be positive; if either item has never been used, the comparison
        // switches to dateModified for the pair.
        if (comparedFile.lastUsed > 0 && this.lastUsed > 0) {
            if (comparedFile.lastUsed > lastUsed)
                return -1;
            else if (comparedFile.lastUsed < lastUsed)
                return 1;
            else
                return 0;
        } else {
            // Returns 1 when the other item is newer, so sorting puts the most recently modified
            // files first.
            if (comparedFile.getDateModified() > getDateModified())
                return 1;
            else if (comparedFile.getDateModified() < getDateModified())
                return -1;
            else
                return 0;
        }

    }

}
