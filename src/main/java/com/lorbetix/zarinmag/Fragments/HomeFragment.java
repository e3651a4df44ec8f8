/*
 * Shows a paged list of posts loaded as JSON from a WordPress-style REST endpoint built from App's
 * post prefix and suffix. It lists either all posts, with an optional search, or, when arguments
 * carry a category, that category's posts plus a row of its sub-categories. CreateRequest is the
 * one list loader: callers clear the active list and notify the adapter, then call it with page 0,
 * while the endless scroll listener calls it with later pages that append to the same list.
 * Favourite flags are read from DatabaseDao as posts are parsed, and are written back when the
 * user toggles them or returns from ContentActivity. A failed load posts refreshRunnable on a
 * Handler a minute later, and onDestroyView cancels it.
 */
package com.lorbetix.zarinmag.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorbetix.zarinmag.ContentActivity;
import com.lorbetix.zarinmag.R;
import com.lorbetix.zarinmag.adapters.HomePostsAdapter;
import com.lorbetix.zarinmag.adapters.SubCatAdapter;
import com.lorbetix.zarinmag.config.App;
import com.lorbetix.zarinmag.config.DatabaseDao;
import com.lorbetix.zarinmag.libs.CustomStringRequest;
import com.lorbetix.zarinmag.libs.EndlessRecyclerViewScrollListener;
import com.lorbetix.zarinmag.models.CatModel;
import com.lorbetix.zarinmag.models.FavEntity;
import com.lorbetix.zarinmag.models.PostModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as HomePostsAdapter's click target. Which list each handler reads, data or dataSubcat,
 * depends on isCatUrl, and only onCreateView sets that flag, to true when arguments are present.
 */
public class HomeFragment extends Fragment implements HomePostsAdapter.ItemClickListener {

    /**
     * The lists are static, so every instance shares them; each instance keeps its own adapter.
     * onActivityResult reaches the latest list through HomeFragment.data.
     */
    HomePostsAdapter adapter;
    /**
     * dataSubcat is replaced by each instance in onCreateView, but data only by an instance
     * without arguments, so a category instance leaves the shared data list as it found it.
     */
    static ArrayList<PostModel> data, dataSubcat;
    private RecyclerView recyclerView;
    private TextView tvContentTitle, emptyView;
    private ArrayList<CatModel> subCats;
    private SubCatAdapter subCatAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page count from the last X-WP-TotalPages header; it stays 0 until a first page arrives, so
     * onLoadMore requests nothing before that.
     */
    private int parentCatID, total_page = 0;
    private String parentCatTitle;
    // The query of the list's first page, which its later pages keep.
    private String searchQuery;
    /**
     * searched marks that the title currently shows a search query, so a swipe refresh knows to
     * restore the default title and hide the back arrow.
     */
    private boolean isCatUrl = false, searched = false;
    private ProgressBar loading;
    private EditText editTextSearch;
    private ImageView ivBack;
    Context mContext;
    private DatabaseDao databaseDao;
    private App app;
    private View rootView;
    private Runnable refreshRunnable;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and
     * refreshRunnable is run on that looper.
     */
    private Handler refreshPosts = new Handler();


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        LinearLayout homeContainer = rootView.findViewById(R.id.home_container);
        // Forces left-to-right layout on the container whatever the device locale, so the child
        // views keep their placement.
        ViewCompat.setLayoutDirection(homeContainer, ViewCompat.LAYOUT_DIRECTION_LTR);
        mContext = rootView.getContext();
        tvContentTitle = rootView.findViewById(R.id.tv_content_title);
        setFont(tvContentTitle);
        emptyView = rootView.findViewById(R.id.empty_view);
        setFont(emptyView);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeContainer);
        editTextSearch = rootView.findViewById(R.id.edit_text_search);
        editTextSearch.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSans.ttf"));
        ivBack = rootView.findViewById(R.id.iv_back);
        app = (App) getActivity().getApplication();
        app.configFavs();
        LinearLayout adView = rootView.findViewById(R.id.layad);
        app.loadHomeAd(adView);

        // In night mode the container takes the dark primary colour and the back arrow a white
        // tint, while the search field is given black text and a grey hint.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {

            homeContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            ImageViewCompat.setImageTintList(ivBack, ColorStateList.valueOf(Color.WHITE));
            editTextSearch.setTextColor(Color.BLACK);
            editTextSearch.setHintTextColor(Color.GRAY);

        }
        databaseDao = app.getDb().databaseDao();
        LinearLayoutManager mLayoutManager;

        Bundle args = getArguments();
        // With arguments the fragment shows one category: its id (default 0) and title (a fixed
        // default when absent) are stored, sub-categories are requested, the search box is hidden
        // and the back arrow is shown. getCategories runs before adapter exists, but its click
        // handler only reaches adapter when a sub-category is tapped.
        if (args != null) {
            parentCatID = args.getInt("ID", 0);
            parentCatTitle = args.getString("Title", "آخرین مطالب");
            getCategories(app.catUrl, parentCatID);
            tvContentTitle.setText(parentCatTitle);
            isCatUrl = true;
            editTextSearch.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
        }
        // Reloads from page 0 with no query: clears the active list, empties the recycled view
        // pool so no stale holder is reused, and notifies the adapter so the list is empty while
        // the request runs. Swipe refresh and the load error handler run it.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // A reload drops any retry still waiting, so at most one is pending.
                refreshPosts.removeCallbacks(this);
                emptyView.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                if (isCatUrl) {
                    dataSubcat.clear();
                } else {
                    data.clear();
                }
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                CreateRequest(0, null);
            }
        };
        // In the all-posts mode the arrow is only made visible by a search, and tapping it drops
        // the results and reloads the unfiltered first page under the default title; in category
        // mode it pops this fragment off the activity's back stack.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCatUrl) {
                    ivBack.setVisibility(View.GONE);
                    if (isCatUrl) {
                        dataSubcat.clear();
                    } else {
                        data.clear();
                    }
                    recyclerView.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                    loading.setVisibility(View.VISIBLE);
                    CreateRequest(0, null);
                    tvContentTitle.setText("آخرین مطالب");
                } else
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Looked up after the runnable and back-arrow listener are built; they only read loading
        // when run, which is after this assignment.
        loading = rootView.findViewById(R.id.progress_bar);
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's search action the typed text is read for both the title and
                // the page-0 request before setText("") empties the box. Returning true consumes
                // the action; any other action returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (isCatUrl) {
                        dataSubcat.clear();
                    } else {
                        data.clear();
                    }
                    recyclerView.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();

                    emptyView.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    searched = true;
                    tvContentTitle.setText(editTextSearch.getText().toString());
                    CreateRequest(0, editTextSearch.getText().toString());
                    editTextSearch.clearFocus();
                    editTextSearch.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
                    ivBack.setVisibility(View.VISIBLE);
                    return true;

                }
                return false;
            }
        });
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both lists are set up before the first request, because the response handler appends to
        // whichever list isCatUrl selects.
        dataSubcat = new ArrayList<>();
        if (isCatUrl) {
            adapter = new HomePostsAdapter(mContext, dataSubcat);
        } else {
            data = new ArrayList<>();
            adapter = new HomePostsAdapter(mContext, data);
        }
        adapter.setClickListener(this);
        // The first page is queued before the adapter is attached; Volley delivers responses on
        // the main thread after onCreateView has returned, so the adapter is in place by then.
        CreateRequest(0, null);
        recyclerView.setAdapter(adapter);
        // onLoadMore's page is treated as zero-based, since CreateRequest sends page + 1. Example:
        // with total_page 3, page 1 asks for server page 2, page 2 for page 3, and page 3 fails
        // the page < total_page test, so nothing is sent.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.e("page:", page + " of " + total_page);
                if (page < total_page)
                    CreateRequest(page, searchQuery);
            }
        };


        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Swipe refresh stops its own spinner at once and shows the centred progress bar instead.
        // A finished search is undone by restoring the default title and hiding the back arrow.
        // The reload goes through refreshRunnable, which also drops any retry still pending.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (searched) {
                            tvContentTitle.setText("آخرین مطالب");
                            ivBack.setVisibility(View.GONE);
                            searched = false;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loading.getLayoutParams();
                        params.gravity = Gravity.CENTER;
                        loading.setLayoutParams(params);

                        refreshPosts.post(refreshRunnable);
                    }
                }
        );
        return rootView;

    }

    /**
     * Queues one GET for a page of posts, and the parsed posts are appended to the active list, so
     * a caller wanting a fresh list must clear it first. Page 0 stores search into searchQuery and
     * sends no page parameter, so the server returns its first page.
     */
    private void CreateRequest(int pageNumber, String search) {

        // Extra parameters are joined with &, so they rely on the prefix plus suffix already
        // ending in a query string.
        String url = app.postPrefix + app.postSuffix;
        if (pageNumber == 0)
            searchQuery = search;
        recyclerView.setVisibility(View.VISIBLE);
        if (isCatUrl)
            url += ("&categories=" + parentCatID);
        // Uri.encode escapes spaces and non-ASCII letters in the query so it survives in the URL.
        if (search != null)
            url += "&search=" + Uri.encode(search);
        // A later page p, with 0 < p < total_page, sends page=p+1 and moves the progress bar to
        // the bottom. The 200 px bottom padding keeps the last items scrollable above the bar, and
        // the finally block below resets it to 0.
        if (pageNumber > 0 && pageNumber < total_page) {
            url += "&page=" + (pageNumber + 1);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loading.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            loading.setLayoutParams(params);
            loading.setVisibility(View.VISIBLE);
            loading.bringToFront();
            recyclerView.setPadding(0, 0, 0, 200);
        }
        CustomStringRequest customStringRequest = new CustomStringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<CustomStringRequest.ResponseM>() {

                    @Override
                    public void onResponse(CustomStringRequest.ResponseM mResponseM) {
                        int id;
                        String title, cover, thumbnail;

                        // Each array element is read as a post: id, title.rendered, and the
                        // thumbnail and full sizes of its first featured media. A post without a
                        // featured-media entry keeps empty image strings. A post without _embedded
                        // makes getJSONObject throw; the catch then leaves the posts already added
                        // in place and skips the rest.
                        try {
                            if (mResponseM.response.length() > 0) {
                                for (int i = 0; i < mResponseM.response.length(); i++) {
                                    id = mResponseM.response.getJSONObject(i).getInt("id");
                                    title = mResponseM.response.getJSONObject(i).getJSONObject("title").getString("rendered");
                                    thumbnail = cover = "";
                                    JSONObject embedded = mResponseM.response.getJSONObject(i).getJSONObject("_embedded");
                                    if (embedded.has("wp:featuredmedia")) {
                                        thumbnail = mResponseM.response.getJSONObject(i)
                                                .getJSONObject("_embedded")
                                                .getJSONArray("wp:featuredmedia").getJSONObject(0)
                                                .getJSONObject("media_details").getJSONObject("sizes")
                                                .getJSONObject("thumbnail").getString("source_url");
                                        cover = mResponseM.response.getJSONObject(i)
                                                .getJSONObject("_embedded")
                                                .getJSONArray("wp:featuredmedia").getJSONObject(0)
                                                .getJSONObject("media_details").getJSONObject("sizes")
                                                .getJSONObject("full").getString("source_url");
                                    }

                                    // getFav returns a nullable Boolean. Null means the post has
                                    // no favourite row and counts as false; the method is called
                                    // twice, once for the null check and once for the value.
                                    boolean isFav = false;
                                    if (databaseDao.getFav(id) != null)
                                        if (databaseDao.getFav(id))
                                            isFav = true;
                                    if (isCatUrl)
                                        dataSubcat.add(new PostModel(id, title, thumbnail, cover, "", isFav));
                                    else
                                        data.add(new PostModel(id, title, thumbnail, cover, "", isFav));
                                }
                                // If the header is missing or not a number, parseInt throws and
                                // the catch below keeps the previous total_page, while this page's
                                // posts still show through the finally block.
                                total_page = Integer.parseInt(mResponseM.headers.get("X-WP-TotalPages"));
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                recyclerView.getRecycledViewPool().clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                emptyView.setText("نتیجه‌ای یافت نشد");
                                emptyView.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            recyclerView.getRecycledViewPool().clear();
                            adapter.notifyDataSetChanged();
                            loading.setVisibility(View.GONE);
                            recyclerView.setPadding(0, 0, 0, 0);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error.Response", error.toString());
                        // On failure the list is hidden and the message depends on whether any
                        // network is active: a server error text, or a no-connection text that is
                        // also toasted.
                        recyclerView.setVisibility(View.INVISIBLE);
                        loading.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (isNetworkConnected()) {
                            emptyView.setText("خطا در سرور :( \n لطفا دقایقی بعد دوباره تلاش کنید");
                        } else {
                            emptyView.setText("لطفا به اینترنت متصل شوید");
                            Toast.makeText(mContext, "لطفا به اینترنت متصل شوید", Toast.LENGTH_LONG).show();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        // retry loading the posts after one minute
                        // The delay is 1 × 60000 ms, which is one minute. It reloads from page 0
                        // through refreshRunnable.
                        refreshPosts.postDelayed(refreshRunnable, 1 * 60000);

                    }
                }
        );
        // retry() rethrows, so Volley gives up once the first attempt times out after 5000 ms; the
        // 5 is only what getCurrentRetryCount reports. The category and single-post requests use
        // the same policy.
        customStringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue queue = app.getQueue();
        queue.add(customStringRequest);

    }

    /**
     * Fills the sub-category row. The current category always comes first so the user can return
     * to it, followed by each child of parentID from the response. The adapter is attached only
     * when at least one child arrives, so a category without children shows no row. Errors are
     * only logged.
     */
    private void getCategories(String url, int parentID) {
        // Appended with &, so the given category URL is expected to hold a query string already.
        url += "&parent=" + parentID;
        final RecyclerView subCatRecyclerView = rootView.findViewById(R.id.recycler_view_cats);
        subCats = new ArrayList<>();

        subCatAdapter = new SubCatAdapter(mContext, subCats, true);
        subCatAdapter.setClickListener(new SubCatAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The picked entry becomes the current category: parentCatID changes, so later
                // pages and refreshes filter by it. The first row entry keeps the parent id it was
                // created with, so tapping it returns to the parent.
                subCatRecyclerView.scrollToPosition(position);
                tvContentTitle.setText(subCats.get(position).getTitle());
                parentCatID = subCats.get(position).getCatId();
                if (isCatUrl) {
                    dataSubcat.clear();
                } else {
                    data.clear();
                }
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                loading.setVisibility(View.VISIBLE);
                CreateRequest(0, null);
            }
        });
        subCats.add(new CatModel(parentCatID, 0, parentCatTitle, 0));

        CustomStringRequest customStringRequest = new CustomStringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<CustomStringRequest.ResponseM>() {
                    @Override
                    public void onResponse(CustomStringRequest.ResponseM mResponseM) {
                        int id, parent, postCount;
                        String title;
                        try {
                            if (mResponseM.response.length() > 0) {
                                for (int i = 0; i < mResponseM.response.length(); i++) {
                                    id = mResponseM.response.getJSONObject(i).getInt("id");
                                    title = mResponseM.response.getJSONObject(i).getString("name");
                                    postCount = mResponseM.response.getJSONObject(i).getInt("count");
                                    // Children are stored with parent 0 whatever the response
                                    // says.
                                    parent = 0;
                                    subCats.add(new CatModel(id, parent, title, postCount));
                                }
                                subCatRecyclerView.setAdapter(subCatAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error.Response", error.toString());
                    }
                }
        );
        customStringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue queue = app.getQueue();
        queue.add(customStringRequest);
    }

    /**
     * Treats the device as online when any network is active; it does not check that the server
     * can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Dispatches on the id of the tapped child view: favourite icon, share icon, or anything else,
     * which opens the post. position indexes the active list.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.iv_fav:
                // Flips the post's favourite flag, saves a FavEntity holding its id, title, images
                // and new flag through DatabaseDao, updates the model, calls app.notifyFavs, and
                // redraws the list.
                FavEntity favEntity = new FavEntity();
                if (isCatUrl) {
                    boolean isFav = !dataSubcat.get(position).getFav();
                    favEntity.cover = dataSubcat.get(position).getCover();
                    favEntity.thumbnail = dataSubcat.get(position).getThumbnail();
                    favEntity.title = dataSubcat.get(position).getTitle();
                    favEntity.id = dataSubcat.get(position).getId();
                    favEntity.fav = isFav;
                    databaseDao.setFav(favEntity);
                    dataSubcat.get(position).setFav(isFav);
                } else {
                    boolean isFav = !data.get(position).getFav();
                    favEntity.cover = data.get(position).getCover();
                    favEntity.thumbnail = data.get(position).getThumbnail();
                    favEntity.title = data.get(position).getTitle();
                    favEntity.id = data.get(position).getId();
                    favEntity.fav = isFav;
                    databaseDao.setFav(favEntity);
                    data.get(position).setFav(isFav);
                }
                app.notifyFavs();
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_share:
                PostModel sharedPost = isCatUrl ? dataSubcat.get(position) : data.get(position);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the title, a newline, then app.postUrl followed by the post
                // id.
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharedPost.getTitle() + "\n" + app.postUrl + sharedPost.getId());
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "به اشتراک بگذارید"));
                break;
            default:
                // Passes the post fields and its list position under "pos". ContentActivity is
                // started with request code 1, and onActivityResult uses pos to update the
                // returned favourite flag.
                Bundle bundle = new Bundle();
                if (isCatUrl) {
                    bundle.putInt("ID", dataSubcat.get(position).getId());
                    bundle.putString("Title", dataSubcat.get(position).getTitle());
                    bundle.putString("Cover", dataSubcat.get(position).getCover());
                    bundle.putString("Thumbnail", dataSubcat.get(position).getThumbnail());
                } else {
                    bundle.putInt("ID", data.get(position).getId());
                    bundle.putString("Title", data.get(position).getTitle());
                    bundle.putString("Cover", data.get(position).getCover());
                    bundle.putString("Thumbnail", data.get(position).getThumbnail());
                }
                bundle.putInt("pos", position);
                Intent contentActivity = new Intent(mContext, ContentActivity.class);
                contentActivity.putExtras(bundle);
                startActivityForResult(contentActivity, 1);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int pos = bundle.getInt("pos", 0);
                Log.e("pos-id: ", pos + " ");
                if (isCatUrl)
                    dataSubcat.get(pos).setFav(bundle.getBoolean("isFav", false));
                else {
                    // index advances in step with the loop, so it equals the matching post's
                    // position. If no post has the returned id, nothing changes. The id is read
                    // under "id", not the "ID" key used when opening.
                    int index = 0;
                    int id = bundle.getInt("id", 0);
                    Log.e("pos-id: ", pos + " " + id);
                    // a position of -1 means the post was opened from a notification, so look it up by id
                    if (pos == -1) {
                        for (PostModel p : HomeFragment.data) {
                            if (p.getId() == id) {
                                HomeFragment.data.get(index).setFav(bundle.getBoolean("isFav", false));
                                Log.e("index: ", index + " ");
                                break;
                            }
                            index++;
                        }
                    } else {
                        HomeFragment.data.get(pos).setFav(bundle.getBoolean("isFav", false));
                    }
                }
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                app.notifyFavs();
            }
        }
        if (resultCode == 2) {
            app.notifyFavs();
        }
    }

    /**
     * Loads one post whose path segment url sits between app.postPrefix and app.postSuffix, parses
     * it as a list item is parsed, and opens ContentActivity with pos -1, which onActivityResult
     * treats as a lookup by id. An empty JSON object shows a not-found toast. Request errors toast
     * a server or connection message, and parse errors are only printed.
     */
    public void startNotifContent(String url) {
        url = app.postPrefix + url + app.postSuffix;
        Log.e("link:", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int id;
                        String title = "", cover = "", thumbnail;
                        try {
                            if (response.length() > 0) {

                                id = response.getInt("id");
                                title = response.getJSONObject("title")
                                        .getString("rendered");

                                thumbnail = "";
                                JSONObject embedded = response.getJSONObject("_embedded");
                                if (embedded.has("wp:featuredmedia")) {
                                    thumbnail = response.getJSONObject("_embedded")
                                            .getJSONArray("wp:featuredmedia").getJSONObject(0)
                                            .getJSONObject("media_details").getJSONObject("sizes")
                                            .getJSONObject("thumbnail").getString("source_url");
                                    cover = response.getJSONObject("_embedded").getJSONArray("wp:featuredmedia").getJSONObject(0)
                                            .getJSONObject("media_details").getJSONObject("sizes")
                                            .getJSONObject("full").getString("source_url");
                                }
                                Bundle bundle = new Bundle();


                                bundle.putInt("ID", id);
                                bundle.putString("Title", title);
                                bundle.putString("Cover", cover);
                                bundle.putString("Thumbnail", thumbnail);
                                bundle.putInt("pos", -1);
                                Intent contentActivity = new Intent(mContext, ContentActivity.class);
                                contentActivity.putExtras(bundle);
                                startActivityForResult(contentActivity, 1);
                                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

                            } else {
                                Toast.makeText(mContext, "متاسفانه این مطلب یافت نشد", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error.Response", error.toString());
                        if (isNetworkConnected()) {
                            Toast.makeText(mContext, "خطا در سرور :( \n لطفا دقایقی بعد دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "لطفا به اینترنت متصل شوید", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue queue = app.getQueue();
        queue.add(jsonObjectRequest);


    }

    @Override
    public void onDestroyView() {
        // Cancels any pending one-minute retry so refreshRunnable cannot run against the views of
        // a destroyed layout.
        refreshPosts.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    /**
     * Applies the bundled font only to TextView instances and leaves other views alone; each call
     * loads the typeface from the assets again.
     */
    private void setFont(View v) {
        if (v instanceof TextView) {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/IRANSans.ttf");
            ((TextView) v).setTypeface(typeface);
        }
    }

}
