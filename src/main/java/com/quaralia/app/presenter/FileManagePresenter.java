/*
 * Presents files split into groups shown as tabs: a FileBrowser model holds the groups and the
 * view shows the group at currentTab. start() and notifyChanged() reload the model and redraw,
 * while the item menu opens, sends, deletes or renames the file at a position in the current
 * group. Renaming edits the name without its extension and passes it through resolveNameConflict
 * before renaming on disk. Picking a file while the model reports compressed mode returns its path
 * and size as the activity result and closes the page.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.c.FileUploadModel;
import com.quaralia.app.c.FileView;
import com.quaralia.app.c.MediaSelectView;
import com.quaralia.app.home.FileBrowser;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.support.IntentUtils;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class FileManagePresenter implements FileView {
    private MediaSelectView view;
    private PageControl control;
    private FileUploadModel model;
    /**
     * Index into model.getFileGroups() of the shown group; every position argument refers to that
     * group, and only removeAt changes this index.
     */
    private int currentTab = 0;

    public FileManagePresenter(PageControl control, MediaSelectView view) {
        this.control = control;
        this.view = view;
        model = new FileBrowser(control.getActivity());
    }


    @Override
    public void clearSelection() {
        model.clearFiles();
        view.showFolders(model.getFileGroups(), currentTab);
    }

    @Override
    public void start() {
        // The model is loaded before the title and groups are read, so the view gets fresh lists;
        // notifyChanged repeats this without the title.
        model.selectFiles();
        view.showTitle(model.getTitle());
        view.showFolders(model.getFileGroups(), currentTab);
    }

    @Override
    public void notifyChanged() {
        model.selectFiles();
        view.showFolders(model.getFileGroups(), currentTab);
    }

    @Override
    public void setProgress(int position) {
        // The menu order fixes the which values below: 0 open, 1 send, 2 delete, 3 rename.
        DialogHelper.showTitledListDialog(control.getContext(), "", true, new String[]{control.getContext().getString(R.string.myfile_open),
                control.getContext().getString(R.string.send), control.getContext().getString(R.string.delete), control.getContext().getString(R.string.myfile_rename)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is looked up when an option is chosen, taken from the current tab's
                // group at the position given when the menu was shown.
                final File file = model.getFileGroups().get(currentTab).get(position);
                if (which == 0) {
                    FileUtil.openFile(control.getActivity(), file);
                } else if (which == 1) {
                    FileUtil.sendFile(control.getContext(), file);
                } else if (which == 2) {
                    // The entry is removed from the model's list only after the file is deleted on
                    // disk, so a failed delete leaves both unchanged.
                    if (file.delete()) {
                        model.getFileGroups().get(currentTab).remove(position);
                        view.showFolders(model.getFileGroups(), currentTab);
                    } else {
                        control.toast(control.getActivity().getString(R.string.myfile_delete_fail));
                    }
                } else if (which == 3) {
                    final String path = file.getName();
                    final AlertDialog dialog1 = new AlertDialog.Builder(control.getContext(), R.style.epoint_dialog).create();
                    View dialogView = View.inflate(control.getContext(), R.layout.frm_edit_dialog, null);
                    dialog1.setView(dialogView, 0, 0, 0, 0);

                    final EditText input = (EditText) dialogView.findViewById(R.id.im_dialog_et);
                    input.setHint(control.getActivity().getString(R.string.myfile_input_name));
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    // The edit field shows the name without its last extension, e.g. report.v2.pdf
                    // gives report.v2; a name with no dot is shown whole.
                    final String inputPath = path.lastIndexOf(".") < 0 ? path : path.substring(0, path.lastIndexOf("."));
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
                    input.setText(inputPath);
                    input.setSelection(inputPath.length());

                    ((TextView) dialogView.findViewById(R.id.tv_title)).setText(control.getActivity().getString(R.string.myfile_rename));
                    ((TextView) dialogView.findViewById(R.id.tv_message)).setVisibility(View.GONE);
                    Button positive = (Button) dialogView.findViewById(R.id.btn_positive);
                    Button negative = (Button) dialogView.findViewById(R.id.btn_negative);
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = input.getText().toString();
                            // An empty name keeps the dialog open and shows a toast.
                            if (TextUtils.isEmpty(name)) {
                                control.toast(control.getActivity().getString(R.string.myfile_name_no_null));
                                return;
                            }
                            // The suffix is whatever followed the edited part, e.g. .pdf for
                            // report.pdf or empty for a name with no dot, so the extension is
                            // kept.
                            String newName = resolveNameConflict(name, path.substring(inputPath.length()));
                            File newFile = new File(file.getParent(), newName);

                            // On success the whole list is reloaded through notifyChanged; on
                            // failure only a toast is shown, and the dialog closes in both cases.
                            boolean isSucc = file.renameTo(newFile);
                            if (isSucc) {
                                notifyChanged();
                            } else {
                                control.toast(control.getActivity().getString(R.string.myfile_rename_fail));
                            }
                            dialog1.dismiss();
                        }
                    });
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();
                }
            }
        });
    }

    @Override
    public void setMax(int position) {
        // In compressed mode the file is handed back to the caller through showMessage; otherwise
        // it is opened with FileUtil.
        File file = model.getFileGroups().get(currentTab).get(position);
        if (model.isCompressed()) {
            showMessage(file.getAbsolutePath());
        } else {
            FileUtil.openFile(control.getActivity(), file);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        FileManageSearchActivity.go(control.getActivity(), model.isCompressed(), model.getTypes(), model.isMultiple(), selectable, 1);
    }


    @Override
    public void removeAt(int position) {
        // Choosing the shown tab does nothing; otherwise the view gets the old tab, the new tab
        // and the new group's size before currentTab changes, so these two lines must stay in this
        // order.
        if (currentTab == position) {
            return;
        } else {
            int end = model.getFileGroups().get(position).size();
            view.setRange(currentTab, position, end);
            currentTab = position;
        }
    }

    @Override
    public void showFiles(final List<File> files) {
        // Files are passed to model.uploadFiles only after the user confirms, with loading shown
        // meanwhile; success refreshes and redraws the groups, and failure toasts the error.
        DialogHelper.showConfirmDialog(control.getContext(), control.getContext().getString(R.string.myfile_delete_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                control.showLoading();
                model.uploadFiles(files, new ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        control.hideLoading();
                        view.refresh();
                        view.showFolders(model.getFileGroups(), currentTab);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String error, @Nullable JsonObject object) {
                        control.hideLoading();
                        control.toast(error);
                    }
                });
            }
        }, null);
    }

    @Override
    public void showMessage(String message) {
        // The message is treated as a file path; the result is JSON with that path and the file's
        // length in bytes, which is 0 for a path that does not exist, and the activity then
        // finishes.
        JsonObject object = new JsonObject();
        object.addProperty("path", message);
        object.addProperty("size", new File(message).length());
        IntentUtils.setResultData(control.getActivity(), object.toString());
        control.getActivity().finish();
    }

    @Override
    public void setMultiple(boolean isLongClicked) {
        view.setItemSelected(isLongClicked, currentTab);
    }

    /**
     * Builds a name that matches no file in any group by comparing inputText plus suffix with
     * every file name. With a.txt and a(1).txt present, input a becomes a(1) at a.txt and then
     * a(2) at a(1).txt, because it now ends in (max+1), and the rerun finds no match and returns
     * a(2).txt. A bracketed ending that is not (max+1), like b(3) against b(3).txt, gets (1)
     * appended, giving b(3)(1).
     */
    private String resolveNameConflict(String inputText, String suffix) {
        boolean isReCheck = false;

        // max restarts at 0 on every call, including each recursive rerun.
        int max = 0;
        for (List<File> list : model.getFileGroups()) {
            for (File file : list) {
                if (TextUtils.equals(inputText + suffix, file.getName())) {
                    isReCheck = true;
                    if (inputText.contains("(") && inputText.contains(")")) {
                        if (TextUtils.equals("(" + (max + 1) + ")", inputText.substring(inputText.lastIndexOf("("), inputText.length()))) {
                            max++;
                            inputText = inputText.substring(0, inputText.lastIndexOf("(")) + "(" + (max + 1) + ")";
                        } else {
                            inputText = inputText + "(" + (max + 1) + ")";
                        }
                    } else {
                        inputText = inputText + "(" + (max + 1) + ")";
                    }
                }
            }

        }
        if (isReCheck) {
            // the new name may clash with a file that was already passed
            return resolveNameConflict(inputText, suffix);
        }
        return inputText + suffix;
    }
}
