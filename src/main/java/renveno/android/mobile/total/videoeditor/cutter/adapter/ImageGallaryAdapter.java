/*
 * Shows image paths as a grid of square cells loaded with Glide. A tap opens a fixed-size dialog
 * with a zoomable view for jpg, jpeg and png files or a Glide view for gifs, plus share and delete
 * buttons. Delete works on the shared Utils.IMAGEGALLARY: it removes the MediaStore row and the
 * file, then clears the list and rescans rootpath/VEditor/Images before notifying. The refresh
 * reaches this adapter only when its list is Utils.IMAGEGALLARY itself, because getItemCount and
 * binding read the list given to the constructor.
 */
package renveno.android.mobile.total.videoeditor.cutter.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import renveno.android.mobile.total.videoeditor.cutter.R;
import renveno.android.mobile.total.videoeditor.cutter.Utils;
import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.SubStringBetween;
import renveno.android.mobile.total.videoeditor.cutter.ffmpeg.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageGallaryAdapter extends RecyclerView.Adapter<ImageGallaryAdapter.ViewHolder> {
    private Activity vContext;
    ArrayList<String> imagegallary;
    /**
     * Dialog height, computed again on every tap from the current display size.
     */
    int ManualHeight;

    public ImageGallaryAdapter(Activity vContext, ArrayList<String> thumbs) {
        this.vContext = vContext;
        this.imagegallary = thumbs;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = vContext.getLayoutInflater().inflate(R.layout.layout_images, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Cells are square: the screen width divided by the column count, where each column needs
        // 100 dp and at most 3 are used. At 1080 px and density 3 this is 1080 / 300 = 3.6, so 3
        // columns of 360 px.
        int imageWidth = vContext.getResources().getDisplayMetrics().widthPixels;
        float devicePixels = vContext.getResources().getDisplayMetrics().density * 100;
        int numColoumn = (int) (vContext.getWindowManager()
                .getDefaultDisplay().getWidth() / devicePixels);
        numColoumn = numColoumn > 3 ? 3 : numColoumn;

        viewHolder.image.requestLayout();

        viewHolder.image.getLayoutParams().height = (imageWidth / numColoumn);
        viewHolder.image.getLayoutParams().width = (imageWidth / numColoumn);


        // CENTER_CROP fills the square cell and trims the image's longer side.
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Glide
                .with(vContext)
                .load(imagegallary.get(i))
                .placeholder(R.drawable.overlay)
                .into(viewHolder.image);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Display display = vContext.getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // A landscape dialog is width / 2.1 high and a portrait one height / 1.5, so 1920
                // x 1080 gives 914 px and 1080 x 1920 gives 1280 px; its width is the display
                // width minus 10.
                if (width > height) {
                    ManualHeight = (int) (width / (2.1));
                } else {
                    ManualHeight = (int) (height / (1.5));
                }

                final Dialog photoDialog = new Dialog(vContext);
                // FEATURE_NO_TITLE must be requested before setContentView.
                photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                photoDialog.setContentView(R.layout.dialog_photo);
                // Not cancelable, so only the key listener below lets back close it.
                photoDialog.setCancelable(false);
                photoDialog.show();
                Window lWindow = photoDialog.getWindow();
                lWindow.setLayout(width - 10, ManualHeight);

                // Title found by SubStringBetween between "/" and "."; it shows up to 20
                // characters, followed by "..." when longer.
                final String title = SubStringBetween.subStringBetween(imagegallary.get(i), "/", ".");

                TextView txtImagetitle = (TextView) photoDialog.findViewById(R.id.txtImageTitle);
                ImageButton imgShare = (ImageButton) photoDialog.findViewById(R.id.imgShare);
                ImageButton btndeleteImage = (ImageButton) photoDialog.findViewById(R.id.btndeleteImage);

                // Parsing a plain path gives a uri without a scheme whose getPath() returns that
                // path, which the share step turns back into a File.
                final Uri uri = Uri.parse(imagegallary.get(i));
                if (title.length() > 20) {
                    txtImagetitle.setText(title.substring(0, 20) + "...");
                } else {
                    txtImagetitle.setText(title);
                }


                // The extension is the text after the last dot, tested with contains. A file with
                // any other extension shows neither image view, only the title and buttons.
                String extension = uri.toString().substring(uri.toString().lastIndexOf(".") + 1);

                if (extension.contains("jpeg") || extension.contains("png") || extension.contains("jpg")) {
                    ZoomImageView imgView = (ZoomImageView) photoDialog.findViewById(R.id.imgView);
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setImageURI(uri);

                } else {
                    if (extension.contains("gif")) {
                        ImageView imgView1 = (ImageView) photoDialog.findViewById(R.id.imgViewgif);
                        imgView1.setVisibility(View.VISIBLE);
                        Glide
                                .with(vContext)
                                .load(imagegallary.get(i))
                                .placeholder(R.drawable.overlay).into(imgView1);
                    }
                }


                imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, vContext.getResources().getString(R.string.app_name));
                        sharingIntent.setType("image/*");
                        // Shares a content uri from the app's FileProvider rather than the raw
                        // file path.
                        Uri phURI = FileProvider.getUriForFile(vContext, "renveno.android.mobile.total.videoeditor.cutter.fileprovider", new File(uri.getPath()));
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, phURI);
                        vContext.startActivity(Intent.createChooser(sharingIntent, "Share Image using"));

                    }


                });

                btndeleteImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Removes the MediaStore row whose DATA equals the path at bind position i
                        // and deletes the file. It then rebuilds IMAGEGALLARY from the folder, so
                        // positions match the disk again before the grid is notified and the
                        // dialog closes.
                        if (Utils.IMAGEGALLARY.contains(Utils.IMAGEGALLARY.get(i))) {
                            vContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{Utils.IMAGEGALLARY.get(i)});
                            Utils.DeleteRecursive(new File(Utils.IMAGEGALLARY.get(i)));
                            Utils.IMAGEGALLARY.clear();
                            Utils.listAllFiles(new File(Utils.rootpath + "/VEditor/Images/"));
                            notifyDataSetChanged();
                            photoDialog.dismiss();

                        }
                    }
                });


                // Returns true for every key, so all keys are consumed while the dialog is open,
                // and back is the only one that does anything.
                photoDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            photoDialog.dismiss();
                        }
                        return true;
                    }
                });

            }

        });

    }


    @Override
    public int getItemCount() {
        return imagegallary.size();

    }

    /**
     * Holds the single image view that binding resizes and fills.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public ViewHolder(View view) {
            super(view);


            image = (ImageView) view.findViewById(R.id.image);

        }
    }
}
