/*
 * Browses the directory tree under external storage and lets the user pick a file. Explorer lists
 * one directory into mFileItems: a ".." entry for the parent, then subdirectories and files that
 * pass the optional extension filter. FileAdapter renders those entries. Tapping a directory calls
 * Explorer for it, and tapping a file reports its absolute path through OnFileClick and then
 * closes the dialog. A long press on a file reports it through OnFileLongClick. mCurrentPath
 * remembers the last directory listed, so the no-argument Explorer can refresh it.
 */
package com.meltetor.grlib_common1.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltetor.grlib_common1.R;

import java.io.File;
import java.util.ArrayList;

/**
 * ファイル・ディレクトリー選択ダイアログ
 *
 */
public class GrDialogFile extends GrDialogBase {
    /**
     * Directory entries get the folder icon and navigate when tapped; file entries get the
     * caller's icon and are reported when tapped.
     */
    public static final int TYPE_DIRECTORY = 0; // ディレクトリー
    public static final int TYPE_FILE = 1; // ファイル

    // コールバックインターフェース
    public interface OnDialogFileListener {
        void OnFileClick(GrDialogFile d, String filePath);

        void OnFileLongClick(GrDialogFile d, String filePath);
    }

    class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFileItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mFileItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Click listeners are attached again on every call, because a recycled row must act on
            // the FileItem now at its position.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.dialog_file_view, null);
            }

            // クロージャー参照用
            final FileItem fileItem = mFileItems.get(position);

            ImageView image = convertView.findViewById(R.id.image_icon);
            if (fileItem.GetType() == TYPE_DIRECTORY) {
                image.setImageResource( R.drawable.folder );
            } else {
                image.setImageResource(mResourceFile);
            }

            TextView textFileName = (TextView) convertView.findViewById(R.id.text_filename);
            textFileName.setText(fileItem.GetFileName());

            ViewGroup layoutFileView = (ViewGroup) convertView.findViewById(R.id.layout_fileview);
            layoutFileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileItem.GetType() == TYPE_DIRECTORY) {
                        // ディレクトリーを辿る
                        Explorer(fileItem.GetFilePath());
                    } else {
                        // The file is reported to the listener before the dialog closes.
                        mListener.OnFileClick(GrDialogFile.this, fileItem.GetFilePath());
                        dismiss();
                    }
                }
            });

            layoutFileView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean bResult;

                    // Returning false for a directory leaves the long press unhandled.
                    if (fileItem.GetType() == TYPE_FILE) {
                        // ファイルの場合
                        mListener.OnFileLongClick(GrDialogFile.this, fileItem.GetFilePath());
                        bResult = true;
                    } else {
                        bResult = false;
                    }

                    return bResult;
                }
            });

            return convertView;
        }
    }

    // ファイルアイテム情報
    class FileItem {
        /**
         * The type is either TYPE_DIRECTORY or TYPE_FILE.
         */
        private int mType;
        private String mFileName;
        private String mFilePath;

        public FileItem(final int type, String filename, String filepath) {
            mType = type;
            mFileName = filename;
            mFilePath = filepath;
        }

        public int GetType() {
            return mType;
        }

        public String GetFileName() {
            return mFileName;
        }

        public String GetFilePath() {
            return mFilePath;
        }
    }

    // メンバー変数
    private Activity mActivity;
    private ListView mListFiles;
    private ArrayList<FileItem> mFileItems;
    private String mFilterExt = null;
    private FileAdapter mFileAdapter;
    private int mResourceFile;
    private String mRootDir;
    private String mCurrentPath;
    private boolean mIsHideCache;

    // コールバック
    private OnDialogFileListener mListener;
    private TextView mTextPath;

    /**
     * コンストラクター
     *
     * @param context
     */
    public GrDialogFile(Context context, String basePath, String filterExt, int resourceFile, boolean isHideCache, OnDialogFileListener listener) {
        super(context);

        // The context is cast to Activity, so it must be one; its inflater builds the rows.
        mActivity = (Activity) context;

        // メイン画面をセットする
        View v = SetContentDialog(R.layout.dialog_file);

        // Resize
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The contents area is fixed at 80 percent of screen width and 70 percent of screen
        // height, so a 1080 by 1920 portrait screen gives 864 by 1344 pixels. Here v is the
        // contents frame that SetContentDialog returns.
        int width = (int) (dm.widthPixels * 0.8);
        int height = (int) (dm.heightPixels * 0.7);
        v.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // Path
        mTextPath = (TextView) findViewById(R.id.text_path);

        // Listを設定する
        mListFiles = (ListView) findViewById(R.id.list_files);
        mFileItems = new ArrayList<FileItem>();
        mFileAdapter = new FileAdapter();
        mListFiles.setAdapter(mFileAdapter);

        // フィルター
        mFilterExt = filterExt;
        mResourceFile = resourceFile;
        mListener = listener;
        // The storage root bounds navigation: the path display is shown relative to it, and the
        // root gets no ".." entry.
        mRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // mCurrentPath stays at the root if the Explorer call below cannot list basePath.
        mCurrentPath = mRootDir;
        mIsHideCache = isHideCache;

        // ディレクトリーを列挙する
        Explorer(basePath);
    }

    /**
     * Lists again the directory that was last listed successfully.
     */
    public void Explorer() {
        Explorer(mCurrentPath);
    }

    /**
     * ディレクトリーを辿って階層の表示を更新する
     *
     */
    public void Explorer(String strPath) {
        File dir = new File(strPath);
        // list returns null when the path is not a readable directory. In that case the path, the
        // display and the entries all stay as they were.
        String[] sublist = dir.list();

        if (sublist != null) {
            mCurrentPath = strPath;

            // 現在位置の表示
            String dispPath = strPath.replace(mRootDir, "");
            if (dispPath.isEmpty()) {
                dispPath = "/";
            }
            mTextPath.setText(dispPath);
            mFileItems.clear();

            // ルートでは上位のナビゲーションを表示しない
            if (strPath.equals(mRootDir)) {
            } else {
                // The parent is everything before the last separator, so "/a/b/c" gives "/a/b".
                // When the only separator is the leading one (pos 0), no ".." entry is added.
                int pos = strPath.lastIndexOf(File.separator);
                if (pos == 0) {
                } else {
                    String topdir = strPath.substring(0, pos);

                    mFileItems.add(new FileItem(TYPE_DIRECTORY, "..", topdir));
                }
            }

            // ファイルを列挙する
            for (int i = 0; i < sublist.length; i++) {
                // Each child path is built from the listed name. Entries keep the order File.list
                // returns, which that method does not guarantee.
                File file = new File(strPath + File.separator + sublist[i]);
                if (file.isDirectory() == true) {
                    // cacheディレクトリーを除外する
                    if (mIsHideCache == true && file.getName().equals("cache")) {
                    } else {
                        mFileItems.add(new FileItem(TYPE_DIRECTORY, file.getName(), file.getAbsolutePath()));
                    }
                } else {
                    if (mFilterExt != null) {
                        // 拡張子フィルター
                        if (file.getName().toLowerCase().endsWith(mFilterExt) == true) {
                            mFileItems.add(new FileItem(TYPE_FILE, file.getName(), file.getAbsolutePath()));
                        }
                    } else {
                        mFileItems.add(new FileItem(TYPE_FILE, file.getName(), file.getAbsolutePath()));
                    }
                }
            }

            mFileAdapter.notifyDataSetChanged();
        }
    }
}
