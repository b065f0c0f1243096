/*
 * Builds the dashboard's home screen: it inflates the layout, shows the referral code taken from
 * the stored login JSON, and starts three separate Retrofit requests for account totals, banner
 * slides and the user's upcoming tournaments. Each callback writes into the same inflated view
 * passed down from onCreateView, so results show up in whatever order the network returns them.
 * The token, user id and totals go through the SharedPref singleton. The banner list is kept in a
 * field so each slide's tap handler can read it later, and listener wires the cards and
 * notification icon to other activities.
 */
package com.cyrimex.p2walletpubg.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.cyrimex.p2walletpubg.DashBoardActivity
import com.cyrimex.p2walletpubg.NotificationActivity
import com.cyrimex.p2walletpubg.PurchaseCardsActivity
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.RefferalActivity
import com.cyrimex.p2walletpubg.WalletActivity
import com.cyrimex.p2walletpubg.adapter.UserTournamentAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.BannnerMainModel
import com.cyrimex.p2walletpubg.apis.model.GetAccountDetailMainModel
import com.cyrimex.p2walletpubg.apis.model.LoginMainModel
import com.cyrimex.p2walletpubg.apis.model.UserUpComingTournamentsMainModel
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref
import com.smarteist.autoimageslider.SliderLayout
import com.smarteist.autoimageslider.SliderView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment: Fragment() {

    /**
     * Stays empty until onCreateView parses the login result. The share-referral click reads it
     * from here at tap time.
     */
    var referralCode = ""
    var sharedPref: SharedPref? = null
    var displayMetrics: DisplayMetrics? = null
    /**
     * Stays null until a banner response whose HTTP status and body code are both 200 arrives.
     * slidersetUp reads it both when building slides and again on each tap.
     */
    var bannerlist: List<BannnerMainModel.Result.Banner>? = null

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_home,container,false)

        // This must be set before getAccountDetail and upComingTournaments run, because both read
        // it with !!.
        sharedPref = SharedPref.getInstance(activity)

        val toolbarSelected = view.findViewById<View>(R.id.toolbar_dash)
            toolbarSelected.findViewById<TextView>(R.id.toolbar_title).text = "P2Wallet"
            toolbarSelected.findViewById<AppCompatImageView>(R.id.toolbar_action_notification).visibility = View.VISIBLE

        // The stored login result is JSON. Its Result.reference_code becomes the referral code
        // shown here and later sent by the share card.
        val loginModel = Gson().fromJson(sharedPref?.loginResult, LoginMainModel::class.java)
        referralCode = loginModel.Result.reference_code
        view.findViewById<AppCompatTextView>(R.id.txtReferralCode).text = referralCode

        // Sets the loading state: the list and the empty-state layout are hidden and the animation
        // is shown. The tournaments callback replaces this state.
        view.findViewById<RecyclerView>(R.id.recyclerUserTournaments).visibility = View.GONE
        view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility = View.GONE
        view.findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        toolbarSelected.findViewById<AppCompatImageView>(R.id.toolbar_logo).visibility = View.VISIBLE

        getAccountDetail(view)

        // get screen width//
        displayMetrics = DisplayMetrics()
        // getMetrics fills the object in place. With no activity attached it keeps its default
        // width of zero, which gives the slider zero height.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val width = displayMetrics?.widthPixels
        val layoutParams = view.findViewById<SliderLayout>(R.id.imageSlider).layoutParams
        // The slider height is 0.56 of the screen width. For example, a 1080-pixel-wide screen
        // gives (1080 * .56).toInt() = 604 pixels.
        layoutParams.height = (width!! * .56).toInt()

        getBanners(view)
        listener(view)

        // The layout manager is set now, synchronously, so the adapter attached later by the
        // tournaments callback has one to use.
        view.findViewById<RecyclerView>(R.id.recyclerUserTournaments).apply {
            this.layoutManager = LinearLayoutManager(activity)
        }
        // This try only covers building and enqueuing the request. The callbacks run later,
        // outside it.
        try {
            upComingTournaments(view)
        } catch (e: Exception) {
        }

        return view
    }

    private fun getBanners(view: View) {
        // Each request builds its own client from the same base URL and sends the stored access
        // token.
        val service = ApiClient.create("https://api.example/api/v1/")
        val accessToken = SharedPref.getInstance(activity).accesToken
        service.getBanners(accessToken).enqueue(object : Callback<BannnerMainModel> {
            // On failure nothing is shown, and the slider keeps no slides.
            override fun onFailure(call: Call<BannnerMainModel>, t: Throwable) {

            }

            override fun onResponse(
                call: Call<BannnerMainModel>,
                response: Response<BannnerMainModel>
            ) {
                // Two checks must both pass, the HTTP status and the code field inside the body,
                // before the banner list is replaced.
                if (response.code() == 200) {
                    if (response.body()?.code == 200) {
                        bannerlist = response.body()?.result?.banners
                        try {
                            // An exception while building slides is swallowed, and any slides
                            // already added stay in place.
                            slidersetUp(view)
                        } catch (e: Exception) { }
                    }
                }
            }
        })
    }

    private fun getAccountDetail(view: View) {
        val service = ApiClient.create("https://api.example/api/v1/")
        // The token is read through !!, so sharedPref must already be set by onCreateView.
        val accessToken = sharedPref!!.accesToken
        val call = service.getAccountDetail( accessToken)
        call.enqueue(object : Callback<GetAccountDetailMainModel> {
            override fun onFailure(
                call: Call<GetAccountDetailMainModel>,
                t: Throwable
            ) {
                // The callback can arrive after the fragment is detached. In that case activity is
                // null and no toast is made.
                if (activity != null) {
                    Toast.makeText(activity, t.message, Toast.LENGTH_LONG).show()
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<GetAccountDetailMainModel>,
                response: Response<GetAccountDetailMainModel>
            ) {
                val res = response.body()
                val code = response.code()
                if (activity != null) {
                    if (code == 200) {
                        if (res?.code == 200) {

                            // Stored totals and labels change only when the body's status equals
                            // "true", ignoring case. Any other status toasts the body's msg
                            // instead.
                            if (response.body()?.status?.equals("true", ignoreCase = true)!!) {
                                if (sharedPref != null) {
                                    // amount and referral_points are saved as strings. A null
                                    // value becomes the text "null" through toString() on a
                                    // nullable receiver.
                                    sharedPref!!.setTotalEarning(
                                        response.body()?.Result?.amount.toString())
                                }
                                if (sharedPref != null) {
                                    sharedPref!!.totalCard =  response.body()?.Result?.referral_points.toString()
                                }
                                val referralPoints = response.body()?.Result?.referral_points
                                val amount = response.body()?.Result?.amount
                                view.findViewById<AppCompatTextView>(R.id.txtCardCount).text = referralPoints
                                // The win label is the rs string resource, a space, then the
                                // amount, so an amount of 50 shows as that symbol followed by "
                                // 50".
                                view.findViewById<AppCompatTextView>(R.id.txtWinAmount).text = "${getString(R.string.rs)} $amount"

                            }else{
                                Toast.makeText(activity, response.body()?.msg, Toast.LENGTH_SHORT)
                                    .show()
                            }
                        } else {
                            Toast.makeText(activity, response.body()?.msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        // For HTTP error statuses, Retrofit's body() is null, so this toast gets a
                        // null message.
                        Toast.makeText(activity, response.body()?.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    private fun slidersetUp(view :View) {
        // The indicator animation and the five-second auto-scroll are set each time slides are
        // built.
        view.findViewById<SliderLayout>(R.id.imageSlider).setIndicatorAnimation(SliderLayout.Animations.FILL)
        view.findViewById<SliderLayout>(R.id.imageSlider).scrollTimeInSec = 5

        // Nothing is added when bannerlist is null, and an empty list adds no slides. Slides are
        // also skipped once the fragment has no activity.
        bannerlist?.size?.let {
            if(activity != null) {
                (0 until it).forEach { i ->
                        val sliderView = SliderView(activity!!)

                        // One SliderView is made per banner, in list order, and each loads its
                        // image from the banner's image URL.
                        sliderView.imageUrl = bannerlist!![i].image

                        sliderView.imageScaleType = ImageView.ScaleType.CENTER_CROP

                        // open the banner's link on tap
                        sliderView.setOnSliderClickListener {
                            // The link is read from bannerlist when tapped, using the index
                            // captured for this slide.
                            val url = bannerlist!![i].link
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            // A link that no app opens, such as an empty one, does nothing
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                            }
                        }

                        // A NullPointerException while adding a slide is swallowed, so that banner
                        // is skipped and the loop goes on.
                        try {
                            view.findViewById<SliderLayout>(R.id.imageSlider).addSliderView(sliderView)
                        }catch (e: NullPointerException) {

                        }
                    }
                }
            }
        }

    private fun upComingTournaments(view: View) {
        val service = ApiClient.create("https://api.example/api/v1/")
        // The user id is sent with the token so the request returns that user's upcoming
        // tournaments.
        val accessToken = sharedPref!!.accesToken
        val userId = sharedPref!!.userId
        val call: Call<UserUpComingTournamentsMainModel> =
            service.getUserUpcomingTournaments(accessToken,userId)
        call.enqueue(object : Callback<UserUpComingTournamentsMainModel> {
            override fun onFailure(call: Call<UserUpComingTournamentsMainModel>, t: Throwable) {
                // A network failure shows the same empty state as an empty result and also stops
                // the loading animation.
                view.findViewById<RecyclerView>(R.id.recyclerUserTournaments).visibility = View.GONE
                view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility = View.VISIBLE
                view.findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
            }
            override fun onResponse(
                call: Call<UserUpComingTournamentsMainModel>,
                response: Response<UserUpComingTournamentsMainModel>
            ) {
                // The animation is hidden on any response. For non-200 codes, neither the list nor
                // the empty state is shown, because onCreateView hid both.
                view.findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
                val code = response.code()
                if (code == 200) {
                    val res = response.body()
                    if (res?.code == 200) {
                        // A null result list and an empty one both count as no joined tournaments.
                        if (response.body()?.result.isNullOrEmpty()) {
                            view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility = View.VISIBLE
                            view.findViewById<RecyclerView>(R.id.recyclerUserTournaments).visibility = View.GONE
                        } else {
                            view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility = View.GONE
                            view.findViewById<RecyclerView>(R.id.recyclerUserTournaments).visibility = View.VISIBLE
                            try {
                                // The adapter is attached only while a context exists. The cast
                                // hands it the hosting DashBoardActivity. A TypeCastException from
                                // the cast is caught, which leaves the list visible with no
                                // adapter.
                                if (context != null) {
                                    view.findViewById<RecyclerView>(R.id.recyclerUserTournaments).adapter = UserTournamentAdapter(response.body()!!.result!!, activity as DashBoardActivity)
                                }
                            } catch (e: kotlin.TypeCastException) {

                            }

                        }
                    }
                }
            }
        })
    }

    private fun listener(view:View) {
        // Each card opens its own activity. Only the referral card adds an extra to its intent.
        view.findViewById<CardView>(R.id.card_count).setOnClickListener {
            val gotoPurchase = Intent(context, PurchaseCardsActivity::class.java)
            startActivity(gotoPurchase)
        }
        view.findViewById<CardView>(R.id.cardShareReferral).setOnClickListener {
            val gotoReferral = Intent(context, RefferalActivity::class.java)
            // This passes the code parsed in onCreateView under Constant.SHARE_REFERRAL_CODE.
            gotoReferral.putExtra(Constant.SHARE_REFERRAL_CODE,referralCode)
            startActivity(gotoReferral)
        }
        view.findViewById<CardView>(R.id.card_winningamount).setOnClickListener {
            val gotoWallet = Intent(context, WalletActivity::class.java)
            startActivity(gotoWallet)
        }
        val toolbarSelected = view.findViewById<View>(R.id.toolbar_dash)
        // onCreateView made this icon visible; here a tap on it opens NotificationActivity.
        toolbarSelected.findViewById<AppCompatImageView>(R.id.toolbar_action_notification).setOnClickListener {
            startActivity(Intent(context,NotificationActivity::class.java))
        }
    }
}
