/*
 * Lists the video paths in Utils.VIDEOGALLARY. Tapping one opens a menu to play, edit, rename,
 * share or delete it. Play and edit start other activities with the path as an extra. Rename and
 * delete change the file in rootpath + "/VEditor/Videos/", then empty Utils.VIDEOGALLARY and
 * refill it from that folder before the adapter redraws. The fields mHandler, vvVideo, sbVideo,
 * txtDuration, txtTime and btnPlay are what ProgressUpdater reads and writes.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import renveno.android.mobile.total.videoeditor.cutter.adapter.VideoGallaryAdapter;
import me.drakeet.materialdialog.MaterialDialog;
import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.SubStringBetween;

import java.io.File;

public class TabVideo extends Fragment
{
    /**
     * ProgressUpdater reposts itself on this handler every 100 ms.
     */
    Handler mHandler = new Handler();

    public RecyclerView listView;
    CardView cv_wc_screen;

    int screenWidth;
    int screenHeight;

    VideoGallaryAdapter listAdapter;
    VideoView vvVideo;
    SeekBar sbVideo;
    TextView txtDuration, txtTime;
    MaterialDialog mMaterialDialog;
    ImageButton btnPlay;

    Utils utils = new Utils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_video, container, false);
        listView = (RecyclerView) view.findViewById(R.id.video_list);
        cv_wc_screen = (CardView) view.findViewById(R.id.cv_wc_screen);

        // One column, so the videos show as a vertical list.
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(),1);
        listView.setLayoutManager(lLayout);

        listAdapter = new VideoGallaryAdapter(getActivity(), Utils.VIDEOGALLARY, new VideoGallaryAdapter.OnItemClickListener() {
            @Override public void onItemClick(final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_menuoption, null);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                // Not cancelable, so back and outside taps are ignored and only the menu buttons
                // close it.
                dialog.setCancelable(false);
                dialog.show();

                // Buttons are looked up on the dialog after show(), since that is when the
                // inflated view is attached to it.
                Button btnPlaver = (Button)dialog.findViewById(R.id.b1);
                Button btnEdit = (Button)dialog.findViewById(R.id.b2);
                Button btnRename = (Button)dialog.findViewById(R.id.b3);
                Button btnShare = (Button)dialog.findViewById(R.id.b4);
                Button btnDelete = (Button)dialog.findViewById(R.id.b5);
                Button btnCancel = (Button)dialog.findViewById(R.id.b6);

                btnPlaver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        /* here playing video */
                        playeractive(position);

                    }
                });

                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The flag is set before the editor starts, and this activity is then
                        // finished.
                        Utils.forAct = true;


                        /*here passing the video path to the editor*/
                        Intent intent = new Intent(getActivity(), EditorActivity.class);
                        // The editor gets the full path under the key "videofilename".
                        intent.putExtra("videofilename",Utils.VIDEOGALLARY.get(position));
                        startActivity(intent);
                        getActivity().finish();
                    }
                });

                btnRename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // For ".../VEditor/Videos/clip.mp4", extValue is ".mp4" (from the last
                        // dot), and result is the text between "/" and ".mp4", which is used as
                        // the current name. Both the old and new files are built under dirValue,
                        // so this expects the video to sit directly in that folder.
                        String dirValue = Utils.rootpath + "/VEditor/Videos/";
                        String extValue = Utils.VIDEOGALLARY.get(position).substring(Utils.VIDEOGALLARY.get(position).lastIndexOf("."));
                        String result = SubStringBetween.subStringBetween(Utils.VIDEOGALLARY.get(position),"/",extValue);


                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.dia_renametxt);
                        builder.setMessage(R.string.enter_name);

                        final EditText input = new EditText(getActivity());
                        input.setText(result);
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        builder.setView(input);

                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty name skips both the rename and the list refresh.
                                if (!input.getText().toString().matches("")) {

                                    File from = new File(dirValue, result + extValue);
                                    File to = new File(dirValue, input.getText().toString() + extValue);

                                    // A name another file already has is refused, so that file
                                    // is not replaced. The unchanged name stays a success.
                                    if (to.equals(from) || (!to.exists() && from.renameTo(to))) {
                                        Toast.makeText(getActivity(), R.string.rename_suc, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), R.string.error_something_goes_wrong, Toast.LENGTH_SHORT).show();
                                    }

                                    // The list is rebuilt whether or not the rename worked.
                                    Utils.VIDEOGALLARY.clear();
                                    Utils.listAllVideos(new File(Utils.rootpath + "/VEditor/Videos/"));
                                    listAdapter.notifyDataSetChanged();
                                    dialog.cancel();

                                }
                            }
                        });
                        builder.setNegativeButton(R.string.rta_dialog_no, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                });

                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        Uri videoUri = null;

                        // Above API 23 the file is shared through a FileProvider content URI.
                        // Older versions parse the path as a URI and wrap its path part in a file
                        // URI.
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            videoUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".fileprovider", new File(Utils.VIDEOGALLARY.get(position)));
                        }else{
                            Uri videoPathUri = Uri.parse(Utils.VIDEOGALLARY.get(position));
                            videoUri = Uri.fromFile(new File(videoPathUri.getPath()));
                        }

                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        // The chooser lets the user choose the receiving app. The menu is closed
                        // only after the chooser starts.
                        startActivity(Intent.createChooser(shareIntent, "Share Video using"));

                        dialog.dismiss();
                    }
                });


                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        MaterialDialogOpen(position);
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        listView.setAdapter(listAdapter);

        ViewCompat.setNestedScrollingEnabled(listView, true);

        // Get device dimentions
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        if (screenWidth > screenHeight) {
            int halfWidth = screenWidth / 2;
        }


        // The empty-list card shows only when there are no videos.
        if(Utils.VIDEOGALLARY.size() > 0)
        {
            cv_wc_screen.setVisibility(View.GONE);
        }else
        {
            cv_wc_screen.setVisibility(View.VISIBLE);
        }

        // Opens the gallery screen and finishes the host activity.
        cv_wc_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), GallaryActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        return view;
    }


    /**
     * Opens the player screen, passing the full path as both "videoPath" and "title".
     */
    public void playeractive(final int position)
    {
        Intent intent = new Intent(getActivity(), FinalVideoShareScreen.class);
        intent.putExtra("videoPath",  Utils.VIDEOGALLARY.get(position));
        intent.putExtra("title",  Utils.VIDEOGALLARY.get(position));
        startActivity(intent);
    }

    /**
     * Asks before deleting the video at position. On yes it deletes the file, empties
     * Utils.VIDEOGALLARY, refills it from the videos folder, and tells the adapter to redraw.
     * Outside taps are ignored, so one of the two buttons must be pressed.
     */
    public void MaterialDialogOpen(final int position)
    {

        mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog
                .setTitle(R.string.dia_alert_title)
                .setMessage(R.string.picker_confirm_to_delete)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mMaterialDialog.dismiss();


                        /*Deleting from folder code*/

                        File file = new File(Utils.VIDEOGALLARY.get(position));
                        Utils.DeleteRecursive(file);
                        Utils.VIDEOGALLARY.clear();
                        Utils.listAllVideos(new File(Utils.rootpath + "/VEditor/Videos/"));
                        listAdapter.notifyDataSetChanged();

                    }
                })
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMaterialDialog.dismiss();

                    }
                })
                .setCanceledOnTouchOutside(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {


                    }
                })
                .show();

    }


}
