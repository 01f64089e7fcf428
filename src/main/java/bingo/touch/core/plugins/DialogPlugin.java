package bingo.touch.core.plugins;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import bingo.touch.core.BTPlugin;
import bingo.touch.core.R;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class DialogPlugin extends BTPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (action.equals("showPic")) {
            showPicture(args);
        }

        // Returns true for every action and never calls the callback, so JavaScript gets no
        // success or error reply.
        return true;
    }

    private void showPicture(JSONArray args) {
        try {
            //文件路径
            String path = args.getString(0);

            if (path.startsWith("file://")) {
                path = path.substring("file://".length());
            }
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(cordova.getActivity(), "抱歉，文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                // A missing second argument throws JSONException, which is caught and printed
                // below, so no image is shown.
                String type = args.getString(1);
                if (type != null) {

                    if (args.getString(1).equals("dialog")) {
                        Uri uri = Uri.fromFile(file);
                        PictureDialog dialog = new PictureDialog(cordova.getActivity(), uri);
                        dialog.show();
                    } else if (args.getString(1).equals("system")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                        cordova.getActivity().startActivity(intent);
                    }
                } else {
                    Uri uri = Uri.fromFile(file);
                    PictureDialog dialog = new PictureDialog(cordova.getActivity(), uri);
                    dialog.show();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private class PictureDialog extends AlertDialog {

        @SuppressLint("InflateParams")
        protected PictureDialog(Context context, Uri filepath) {
            super(context);

            LayoutInflater inflater = getLayoutInflater();
            // Inflated with no parent because the view is attached later through setView.
            View view = inflater.inflate(R.layout.picturedialog, null);
            ImageView img = (ImageView) view.findViewById(R.id.innerImg);
            img.setImageURI(filepath);
            // A null listener means the button only dismisses the dialog.
            setButton("关闭", (DialogInterface.OnClickListener) null);
            setView(view);
        }
    }
}
