/*
 * Shows device images in a grid for selection and returns the chosen paths to the caller. onCreate
 * reads the limit, the preselected paths and the dynamic flag from the intent or saved state,
 * builds a three-column grid backed by AlbumImageAdapter, then asks for storage permission. On
 * success a CursorLoader queries MediaStore, and onLoadFinished groups the existing files into
 * per-directory folders plus a leading recent-images folder, which is shown first. The selection
 * lives in the adapter and is read back when saving state or finishing. The back control opens
 * AlbumFolderActivity, whose result switches the shown folder.
 */
package com.syvatro.live.control.imageselector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.imageselector.entity.AlbumFolder;
import com.syvatro.live.control.imageselector.entity.AlbumImage;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.PermissionUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 相册界面
 */

public class AlbumActivity extends BaseActivity {
    /**
     * Result extra holding the chosen paths; it is also the intent and saved-state key for the
     * preselected paths.
     */
    public static final String KEY_SELECTED_PATHS = "selected_paths";
    /**
     * Result extra carrying the dynamic flag.
     */
    public static final String KEY_CAN_EMPTY = "can_empty";

    /**
     * Accepts only names ending in lowercase .jpg; used for the dynamic camera cache directory.
     */
    private static class JpgFilenameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(".jpg");
        }
    }

    private TextView titleText; // 标题
    private View backButton; // 返回按钮
    private View nextButton; // 关闭按钮
    private TextView finishButton; // 完成按钮
    private RecyclerView recyclerView;

    /**
     * Null until showFolder runs; openFolderList and the folder-list result both do nothing while
     * it is null.
     */
    private AlbumFolder currentFolder;
    private int maxCount;
    private boolean isDynamic;
    private ArrayList<String> selectedPaths;
    /**
     * Replaced by a new list on each load that finds data; after a load, index 0 is the
     * recent-images folder.
     */
    private List<AlbumFolder> folders = new ArrayList<>();
    private AlbumImageAdapter imageAdapter;

    /**
     * The back control opens the folder list instead of leaving, and the next control cancels the
     * whole picker.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == backButton) {
                openFolderList();
            } else if (v == nextButton) {
                cancelAndFinish();
            } else if (v == finishButton) {
                confirmSelection();
            }
        }
    };

    /**
     * This variant sets no is_dynamic extra, so readArguments sees false; both variants use
     * request code 1002.
     */
    public static void startForResult(Fragment fragment, int maxCount, ArrayList<String> selectPaths) {
        Intent intent = new Intent(fragment.getContext(), AlbumActivity.class);
        intent.putExtra("max_count", maxCount);
        intent.putStringArrayListExtra(KEY_SELECTED_PATHS, selectPaths);
        fragment.startActivityForResult(intent, 1002);
    }

    public static void startForResult(Activity activity, int maxCount, ArrayList<String> selectPaths, boolean isDynamic) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("max_count", maxCount);
        intent.putStringArrayListExtra(KEY_SELECTED_PATHS, selectPaths);
        intent.putExtra("is_dynamic", isDynamic);
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1004 result carries select_list. With RESULT_OK it goes back to the caller at once;
        // otherwise it only replaces the adapter's selection and keeps the shown images. A null or
        // empty list changes nothing.
        if (requestCode == 1004) {
            ArrayList<String> result = data.getStringArrayListExtra("select_list");
            if (result != null && !result.isEmpty()) {
                if (resultCode == RESULT_OK) {
                    setSelectedResult(result);
                    finish();
                } else {
                    ArrayList<AlbumImage> selectedImageList = new ArrayList<>();
                    for (String path : result) {
                        selectedImageList.add(new AlbumImage(path));
                    }
                    // 更新列表
                    imageAdapter.setData(imageAdapter.getImages(), selectedImageList);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                if (currentFolder == null) {
                    return;
                }
                // The returned folder is matched against the loaded list, so showFolder receives
                // the entry held in folders and the grid uses that entry's images.
                AlbumFolder folder = data.getParcelableExtra("current_folder");
                for (AlbumFolder item : folders) {
                    if (folder.equals(item)) {
                        showFolder(item);
                        break;
                    }
                }
            } else {
                // Backing out of the folder list cancels the picker too.
                setCancelResult();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Order matters: initViews needs the values read here to build the adapter. The loader
        // started after permission calls showFolder, which needs titleText and imageAdapter.
        readArguments(savedInstanceState);
        initViews();
        requestStoragePermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("max_count", maxCount);
        outState.putBoolean("is_dynamic", isDynamic);
        // save selected paths
        ArrayList<String> selectedPaths = new ArrayList<>();
        // The selection is taken from the adapter, so picks made on screen survive recreation and
        // are read back by readArguments.
        for (AlbumImage image : imageAdapter.getSelectedImages()) {
            selectedPaths.add(image.getPath());
        }
        outState.putStringArrayList(KEY_SELECTED_PATHS, selectedPaths);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        getSupportLoaderManager().destroyLoader(0);
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // The selection and sort order refer to these columns by index: 0 DATA, 2 DATE_ADDED, 3
        // MIME_TYPE, 4 SIZE.
        private final String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID
        };

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // The selection tests SIZE and MIME_TYPE, with image/jpeg and image/png bound to its
            // two placeholders; rows come newest first.
            return new CursorLoader(AlbumActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    projection[4] + ">0 AND " + projection[3] + "=? OR " + projection[3] + "=? ", new String[]{"image/jpeg", "image/png"},
                    projection[2] + " DESC");
        }

        /**
         * 文件是否存在
         */
        private boolean fileExists(final String path) {
            // MediaStore rows can name files that are no longer on disk, so each path is checked;
            // a null or empty path counts as missing.
            if (!TextUtils.isEmpty(path)) {
                final File file = new File(path);
                return file.exists();
            } else {
                return false;
            }
        }

        private AlbumFolder findFolder(String path) {
            // Folders are keyed by coverPath, which holds the directory path for real folders and
            // null for the recent folder, so a directory path never matches the recent entry.
            for (AlbumFolder folder : folders) {
                if (TextUtils.equals(folder.getCoverPath(), path)) {
                    return folder;
                }
            }
            return null;
        }

        // Used when nothing usable was found, so the screen still has a titled, empty recent
        // folder to show.
        private void addRecentFolder() {
            AlbumFolder folder = new AlbumFolder();
            folder.setCoverPath(null);
            folder.setName(getString(R.string.album_recent_image));
            folder.setCover(null);
            folder.setImages(new ArrayList<AlbumImage>());
            folders.add(0, folder);
            showFolder(folder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A load can finish after the activity is destroyed; views are left alone in that
            // case.
            if (isDestroyed()) {
                return;
            }
            int resultCount = 0;
            List<AlbumImage> imageList = new ArrayList<>();
            // 动态模式下先加入缓存目录中的jpg图片
            if (isDynamic) {
                final File dynamicCameraDir = new File(CachePaths.getDynamicCameraDir(AlbumActivity.this));
                if (dynamicCameraDir.exists() && dynamicCameraDir.canRead() && dynamicCameraDir.isDirectory()) {
                    final File[] files = dynamicCameraDir.listFiles(new JpgFilenameFilter());
                    if (files != null) {
                        Arrays.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(final File lhs, final File rhs) {
                                // Compares by the sign of the long difference instead of casting
                                // it to int, which could overflow; a larger lastModified sorts
                                // earlier.
                                final long delta = lhs.lastModified() - rhs.lastModified();
                                if (delta > 0) {
                                    return -1;
                                } else if (delta == 0) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            }
                        });
                        for (File file : files) {
                            if (file != null && file.isFile()) {
                                AlbumImage image = new AlbumImage(file.getAbsolutePath());
                                // The recent list holds at most 100 images from both sources
                                // together. With 30 cached files and 200 media rows it gets the 30
                                // cached files plus the 70 newest media images.
                                if (resultCount < 100) {
                                    imageList.add(image);
                                    resultCount++;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Rebuilds the folders only when there is at least one row or cached image.
            if ((cursor != null && cursor.getCount() != 0) || resultCount > 0) {
                folders = new ArrayList<>();
                currentFolder = null;
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                        if (fileExists(path)) {
                            AlbumImage image = new AlbumImage(path);
                            if (resultCount < 100) {
                                imageList.add(image);
                                resultCount++;
                            }
                            // Every existing file joins its directory's folder, even past the
                            // 100-image cap.
                            File parentFile = new File(path).getParentFile();
                            if (parentFile != null && parentFile.exists()) {
                                String folderPath = parentFile.getAbsolutePath();
                                AlbumFolder folder = findFolder(folderPath);
                                // The first sighting creates the folder; rows are newest first, so
                                // each folder's cover is its newest image.
                                if (folder == null) {
                                    folder = new AlbumFolder();
                                    folder.setCoverPath(folderPath);
                                    folder.setName(parentFile.getName());
                                    folder.setCover(image);
                                    folder.getImages().add(image);
                                    folders.add(folder);
                                } else {
                                    folder.getImages().add(image);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                // resultCount > 0 means imageList is non-empty, so index 0 exists for the cover.
                if (resultCount > 0) {
                    AlbumFolder folder = new AlbumFolder();
                    folder.setCoverPath(null);
                    folder.setName(getString(R.string.album_recent_image));
                    folder.setCover(imageList.get(0));
                    folder.setImages(imageList);
                    folders.add(0, folder);
                    showFolder(folder);
                } else {
                    // Rows existed, but none of their files did.
                    addRecentFolder();
                }
                // Drops the loader once its data is used; releaseResources destroys the same
                // loader id on exit.
                getSupportLoaderManager().destroyLoader(0);
            } else {
                addRecentFolder();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    private void requestStoragePermission() {
        //申请权限
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionUtils.requestPermissions(permissionList, 2002, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess(List<String> permissionList) {
                loadImages();
            }

            @Override
            public void onDenied(List<String> grantedList, List<String> deniedList) {
                ToastUtils.showToastById(R.string.permission_no_storage, null, Toast.LENGTH_SHORT, 1);
            }
        });
    }

    private void readArguments(Bundle savedInstanceState) {
        // After recreation, saved state wins over the intent; the limit defaults to 1 and the
        // dynamic flag to false.
        if (savedInstanceState == null) {
            maxCount = getIntent().getIntExtra("max_count", 1);
            selectedPaths = getIntent().getStringArrayListExtra(KEY_SELECTED_PATHS);
            isDynamic = getIntent().getBooleanExtra("is_dynamic", false);
        } else {
            maxCount = savedInstanceState.getInt("max_count", 1);
            selectedPaths = savedInstanceState.getStringArrayList(KEY_SELECTED_PATHS);
            isDynamic = savedInstanceState.getBoolean("is_dynamic", false);
        }

        // Guarantees a non-null list for initViews to iterate.
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
    }

    private void loadImages() {
        // Loader id 0 is the one destroyed in onLoadFinished and releaseResources.
        getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    private void cancelAndFinish() {
        setCancelResult();
        finish();
    }

    private void confirmSelection() {
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (AlbumImage image : imageAdapter.getSelectedImages()) {
            selectedPaths.add(image.getPath());
        }
        setSelectedResult(selectedPaths);
        finish();
    }

    private void openFolderList() {
        // There is nothing to list before the first load shows a folder.
        if (currentFolder == null) {
            return;
        }
        for (AlbumFolder folder : folders) {
            folder.setImageCount(folder.getImages().size());
        }
        // The raw cast holds because folders is only ever assigned an ArrayList here.
        AlbumFolderActivity.startForResult(this, (ArrayList) folders, currentFolder);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void initViews() {
        backButton = findViewById(R.id.title_back_layout);
        nextButton = findViewById(R.id.title_next_text);
        titleText = (TextView) findViewById(R.id.title_title_text);
        finishButton = (TextView) findViewById(R.id.finish_textview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        backButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);

        //get padding
        int leftPadding = getResources().getDimensionPixelSize(R.dimen.dp_2);
        int rightPadding = getResources().getDimensionPixelSize(R.dimen.dp_2);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.dp_2);
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.dp_2);
        int rowGap = getResources().getDimensionPixelSize(R.dimen.dp_2);
        int columnGap = getResources().getDimensionPixelSize(R.dimen.dp_2);
        int colCount = 3;
        // 设置RecyclerView
        int screeWidth = DisplayUtils.getScreenWidth(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, colCount));
        recyclerView.addItemDecoration(new GridItemDecoration(leftPadding, rightPadding,
                topPadding, bottomPadding, rowGap, columnGap, colCount, screeWidth));
        // A zero change duration makes selection updates redraw without the change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);

        imageAdapter = new AlbumImageAdapter(this, finishButton, maxCount, isDynamic);
        recyclerView.addOnScrollListener(imageAdapter.getScrollListener());
        List<AlbumImage> selectedImageList = new ArrayList<>();
        for (String path : selectedPaths) {
            selectedImageList.add(new AlbumImage(path));
        }
        // Images are not loaded yet; only the preselection is set, and showFolder carries it over
        // once loading finishes.
        imageAdapter.setData(null, selectedImageList);
        recyclerView.setAdapter(imageAdapter);
    }

    private void showFolder(AlbumFolder folder) {
        currentFolder = folder;
        titleText.setText(folder.getName());
        // Keeps the adapter's current selection when switching folders.
        imageAdapter.setData(currentFolder.getImages(), imageAdapter.getSelectedImages());
        imageAdapter.notifyDataSetChanged();
    }

    private void setCancelResult() {
        setResult(RESULT_CANCELED);
    }

    private void setSelectedResult(ArrayList<String> selectedPaths) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_PATHS, selectedPaths);
        // KEY_CAN_EMPTY mirrors isDynamic.
        intent.putExtra(KEY_CAN_EMPTY, isDynamic);
        setResult(RESULT_OK, intent);
    }

    /**
     * Splits the screen into three equal slots and gives each column left and right offsets, so
     * items share one width, the outer edges get edgeLeft and edgeRight, and neighbours sit
     * columnGap apart. With a 1080 screen and edges and gaps of 6, the item width is
     * (1080−12−12)/3 = 352 and the slot is 360. Columns get 6/2, 4/4 and 2/6, so the inner gaps
     * are 2+4 = 6.
     */
    private class GridItemDecoration extends RecyclerView.ItemDecoration {

        private int[] leftOffsets;
        private int[] rightOffsets;

        private int columnGap;
        private int rowGap;

        private int spanCount;

        private int edgeLeft;
        private int edgeRight;
        private int edgeTop;
        private int edgeBottom;

        public GridItemDecoration(int edgeLeft, int edgeRight,
                                  int edgeTop, int edgeBottom,
                                  int rowGap, int columnGap,
                                  int spanCount, int screenWidth) {
            // The offset formulas address columns 0, 1 and 2 directly, so only three columns are
            // accepted.
            if (spanCount != 3) {
                throw new RuntimeException("colnumCount must = 3");
            }
            this.edgeLeft = edgeLeft;
            this.edgeRight = edgeRight;
            this.edgeTop = edgeTop;
            this.edgeBottom = edgeBottom;
            this.rowGap = rowGap;
            this.columnGap = columnGap;
            this.spanCount = spanCount;
            leftOffsets = new int[spanCount];
            rightOffsets = new int[spanCount];

            int width = (screenWidth - columnGap * (spanCount - 1) - edgeLeft - edgeRight) / spanCount;
            int screenItemWidth = screenWidth / spanCount; // 每列的宽度
            leftOffsets[0] = edgeLeft;
            rightOffsets[2] = edgeRight;
            rightOffsets[0] = screenItemWidth - leftOffsets[0] - width;
            leftOffsets[2] = screenItemWidth - rightOffsets[2] - width;
            // The middle column splits its slack evenly on both sides.
            leftOffsets[1] = rightOffsets[1] = (screenItemWidth - width) / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int colNum = position % spanCount;
            outRect.left = leftOffsets[colNum];
            outRect.right = rightOffsets[colNum];
            // The first row takes the top edge; later rows take rowGap above them.
            if (position < spanCount) {
                outRect.top = edgeTop;
            } else {
                outRect.top = rowGap;
            }
            // Rows are counted by ceiling division: 7 items give 3 rows, so position 6 gets
            // edgeBottom.
            int itemCount = parent.getAdapter().getItemCount();
            int rowCount = itemCount / spanCount;
            if (itemCount % spanCount != 0) {
                rowCount++;
            }
            final int lastRow = rowCount - 1;
            int currentRow = position / spanCount;
            if (lastRow == currentRow) {
                outRect.bottom = edgeBottom;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
