/*
 * Shows one profile's image posts as a staggered grid of thumbnails, or a placeholder text when
 * there are none. onCreateView parses the "images" argument into ProfilePostsModel items.
 * getUserProfileData turns them into index-aligned lists of thumbnail URLs and post ids for the
 * inner ArrayAdapter, which gives each cell a random height ratio remembered per position. Tapping
 * a cell opens ShowFullImageActivity for the post at that index. The owner-only delete icon leads
 * through a confirm dialog to deletePost, which on success shortens the list and the argument and
 * then builds a new adapter.
 */
package app.zennetix.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.zennetix.R;
import app.zennetix.model.ProfilePostsModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.activities.ShowFullImageActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserImagePostFragment extends Fragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Bundle key under which onSaveInstanceState stores mData and onCreateView reads it back.
     */
    public static final String SAVED_DATA_KEY = "SAVED_DATA";

    private StaggeredGridView mGridView;
    /**
     * Set once the grid has been scrolled to its last item; nothing in this class sets it back to
     * false.
     */
    private boolean mHasRequestedMore;
    private UserImagePostAdapter mAdapter;
    /**
     * Thumbnail URLs carried through saved instance state, restored from it when present and
     * otherwise taken from listData.
     */
    private ArrayList<String> mData;
    /**
     * listData and mediaIds hold, at each index, the thumbnail URL and the post id as a string for
     * the same entry in imagePostsList.
     */
    ArrayList<String> listData;
    ArrayList<String> mediaIds;
    private List<ProfilePostsModel> imagePostsList = new ArrayList<>();
    private PrefUtils prefUtils;
    private HashMap<String,String> session;
    private AQuery aq;
    private Viewdialog viewdialog;
    private String userId;
    private TextView noPost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_posts, container,false);

        // getArguments() is used without a check, so the fragment expects arguments holding
        // "userId" and "images" as a JSON array string.
        Bundle bundle = getArguments();

        //Utils
        prefUtils = new PrefUtils(getActivity());
        session = prefUtils.getLoginData();
        aq = new AQuery(getActivity());
        viewdialog = new Viewdialog(getActivity());

        //bundle
        userId = bundle.getString("userId");

        mGridView = view.findViewById(R.id.grid_view);
        noPost = view.findViewById(R.id.no_post);
        try {
            // A parse failure is only printed; the list stays empty and the placeholder is shown.
            imagePostsList = ConversionHelper.getProfilePosts(new JSONArray(bundle.getString("images")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must run after mGridView, noPost and session are assigned, as getUserProfileData touches
        // all three.
        getUserProfileData();


        // On recreation the saved list wins. Otherwise mData falls back to listData, which is
        // still null when there were no posts, because getUserProfileData only builds it for a
        // non-empty list.
        if (savedInstanceState != null) {
            mData = savedInstanceState.getStringArrayList(SAVED_DATA_KEY);
        }

        if (mData == null) {
            mData = listData;
        }

        // The fragment itself receives the grid's scroll and item-click events.
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);
        return view;
    }
    /**
     * Rebuilds the URL and id lists and a fresh adapter from imagePostsList on each call, so cell
     * heights are drawn anew.
     */
    public  void  getUserProfileData(){
        if(imagePostsList.size() > 0) {
            noPost.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            listData = new ArrayList<>();
            mediaIds = new ArrayList<>();
            // A single pass keeps both lists in the same order as imagePostsList, which is what
            // lets a click position map back to a post.
            for (int i = 0; i < imagePostsList.size(); i++) {
                listData.add(imagePostsList.get(i).getPostTumbnail());
                mediaIds.add(""+imagePostsList.get(i).getPostId());
            }


            // simple_list_item_1 only satisfies the ArrayAdapter constructor; getView inflates its
            // own cell layout.
            mAdapter = new UserImagePostAdapter(getContext(), android.R.layout.simple_list_item_1, listData, mediaIds);
            mGridView.setAdapter(mAdapter);
        }else {
            noPost.setVisibility(View.VISIBLE);
            // An empty profile viewed by its owner gets the upload prompt, and other viewers get a
            // plain notice.
            if(session.get("id").equalsIgnoreCase(userId)) {
                noPost.setText("You haven't uploaded any content yet. Start uploading & sharing today.");
            }else {
                noPost.setText("No content is uploaded.");
            }

            mGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mData may be null here when there were no posts, and the restore path then falls back to
        // listData again.
        outState.putStringArrayList(SAVED_DATA_KEY, mData);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible item 6 plus 4 visible gives 10, which meets a total of 10 and
        // sets the flag; with a total of 12 it stays false.
        if (!mHasRequestedMore) {
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen >= totalItemCount) {
                mHasRequestedMore = true;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes imagePostsList directly, relying on the adapter holding
        // thumbnails in that same order.
        ProfilePostsModel profilePostsModel = imagePostsList.get(position);
        Intent intent = new Intent(getContext(), ShowFullImageActivity.class);
        intent.putExtra("postId",profilePostsModel.getPostId());
        intent.putExtra("userId", userId);
        intent.putExtra("position",position);
        intent.putExtra("isProfile",true);
        intent.putExtra("imageUrl",profilePostsModel.getPostTumbnail());
        getContext().startActivity(intent);
    }

    /**
     * Fills each grid cell with a thumbnail loaded by URL and an owner-only delete icon; it reads
     * the fragment's session and userId and calls the fragment's deletePost.
     */
    public class UserImagePostAdapter extends ArrayAdapter<String> {

        /**
         * Height ratio per position, created the first time a position is shown, so a cell keeps
         * the same shape when scrolled away and back.
         */
        private final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
        private LayoutInflater mLayoutInflater;
        private Random mRandom;
        ArrayList<String> imagePostArray =  new ArrayList<>();
        ArrayList<String> postIdsList =  new ArrayList<>();
        Context context;
        AQuery aq;
        PrefUtils prefUtils;

        public UserImagePostAdapter(Context context, int resource, ArrayList<String> imagePostArray, ArrayList<String> postIdsList) {
            super(context, resource, imagePostArray);
            // getContext() here returns the context just passed to super.
            mLayoutInflater = LayoutInflater.from(getContext());
            mRandom = new Random();
            this.imagePostArray = imagePostArray;
            this.context = context;
            this.postIdsList = postIdsList;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Cells are recycled: a new view gets a ViewHolder stored as its tag, and a reused
            // view hands its holder back, so the lookups by id run only once per view.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_user_upload_image, parent, false);

                vh = new ViewHolder();
                aq = new AQuery(context);
                prefUtils = new PrefUtils(getContext());

                vh.postThumbnail = convertView.findViewById(R.id.imgView);
                vh.deleteMedia = convertView.findViewById(R.id.delete_media);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The ratio is keyed by position, not by view, so a recycled view takes the height of
            // the position it now shows.
            double positionHeight = getPositionRatio(position);
            aq = new AQuery(context);
            // Loads the URL at this position with memory and file caching, no target width and
            // loading_bg as the fallback image.
            aq.id(vh.postThumbnail).image(imagePostArray.get(position), true, true, 0, R.drawable.loading_bg);
            vh.postThumbnail.setHeightRatio(positionHeight);

            // Both branches set visibility because a recycled view may still carry the previous
            // cell's state.
            if(session.get("id").equalsIgnoreCase(userId)) {
                vh.deleteMedia.setVisibility(View.VISIBLE);
            }else {
                vh.deleteMedia.setVisibility(View.GONE);
            }

            vh.deleteMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(context,R.style.CustomAlertDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.show();

                    TextView title = dialog.findViewById(R.id.title);
                    TextView message = dialog.findViewById(R.id.txt);
                    TextView ok = dialog.findViewById(R.id.yes);
                    TextView cancel= dialog.findViewById(R.id.close);

                    title.setText("Delete this post?");
                    ok.setText("Delete");

                    message.setText("Are you sure you want to delete this media?");

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes by the position captured when this cell was bound; a
                            // successful delete installs a new adapter, so later clicks use fresh
                            // positions.
                            deletePost(imagePostsList,position);
                            dialog.dismiss();
                        }
                    });
                }


            });

            return convertView;
        }

        private double getPositionRatio(final int position) {
            // A value of 0.0 means nothing is stored yet; a generated ratio is never below 1.0, so
            // it cannot be mistaken for a missing entry.
            double ratio = sPositionHeightRatios.get(position, 0.0);
            // if not yet done generate and stash the columns height
            if (ratio == 0) {
                ratio = getRandomHeightRatio();
                sPositionHeightRatios.append(position, ratio);
            }
            return ratio;
        }

        private double getRandomHeightRatio() {
            // Example: nextDouble 0.4 gives 0.2 + 1.0 = 1.2, a cell 1.2 times as tall as it is
            // wide; since nextDouble stays below 1, the ratio stays below 1.5.
            return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5 the width
        }

        class ViewHolder {
            View layout;
            DynamicHeightImageView postThumbnail;
            ImageView deleteMedia;
        }
    }


    /**
     * Posts the id of the item at position with the session token. On an error-free reply, it
     * removes that item from imagePostsList and from the "images" argument at the same index, then
     * redraws the grid or the placeholder.
     */
    private void deletePost(final List<ProfilePostsModel> imagePostsList, final int position) {

        viewdialog.showDialog();

        String token = session.get("token");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id",imagePostsList.get(position).getPostId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://app.example/api/v1/post/delete-post";

        // The reply is parsed as a JSONObject, and the callback runs once it arrives. The request
        // carries a JSON content type and the session token as a Bearer header.
        aq.post(url, jsonObject, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    public void callback(String url, JSONObject response, AjaxStatus status) {

                        // Null means no JSON arrived, so the status message is shown; a reply with
                        // "error" true shows the server's message, and any other reply means the
                        // post is gone on the server.
                        if(response!=null){

                            try {
                                if(!response.getBoolean("error")) {
                                    imagePostsList.remove(position);
                                    // The arguments lose the post too, as the grid is rebuilt
                                    // from them whenever the view is made again.
                                    JSONArray images = new JSONArray(getArguments().getString("images"));
                                    images.remove(position);
                                    getArguments().putString("images", images.toString());
                                    if(imagePostsList.size() > 0) {
                                        noPost.setVisibility(View.GONE);
                                        mGridView.setVisibility(View.VISIBLE);
                                        // The URL and id lists are rebuilt from the shortened
                                        // list, and the new adapter starts with an empty height
                                        // cache, so every cell gets a new random height.
                                        listData = new ArrayList<>();
                                        mediaIds = new ArrayList<>();
                                        for (int i = 0; i < imagePostsList.size(); i++) {
                                            listData.add(imagePostsList.get(i).getPostTumbnail());
                                            mediaIds.add(""+imagePostsList.get(i).getPostId());
                                        }


                                        mAdapter = new UserImagePostAdapter(getContext(), android.R.layout.simple_list_item_1, listData, mediaIds);
                                        mGridView.setAdapter(mAdapter);
                                    }else {
                                        noPost.setVisibility(View.VISIBLE);
                                        // Only the owner sees the delete icon, so emptying the
                                        // list always shows the owner's prompt.
                                        noPost.setText("You haven't uploaded any content yet. Start uploading & sharing today.");
                                        mGridView.setVisibility(View.GONE);
                                    }
                                    viewdialog.hideDialog();
                                }else {
                                    viewdialog.hideDialog();
                                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply without the "error" or "message" key ends up here and is
                                // only printed.
                                e.printStackTrace();
                            }

                        }else{
                            Toast.makeText(aq.getContext(),"Error : "+ status.getMessage(), Toast.LENGTH_LONG).show();
                            viewdialog.hideDialog();
                        }
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token)
        );

    }

}
