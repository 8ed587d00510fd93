/*
 * Shows the top three entries of a ranking as avatars with name, ID and value, above a
 * day/week/month radio group. The constructor inflates the layout and wires the listeners once.
 * Callers then set callbacks, call setRankType and bind entries with setTopRankings. rankType is
 * shared state: it picks the value label in setTopRankings and gates recoloring in
 * highlightRankButton, so set it before binding. Avatar taps and tab changes go to the stored
 * callbacks, which are read when each event fires and can be replaced at any time.
 */
package com.talbevia.live.widght

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.talbevia.live.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.utils.Utility

import de.hdodenhof.circleimageview.CircleImageView

class RankHeadTopView : FrameLayout {

    private var checkedChangeListener: RadioGroup.OnCheckedChangeListener? = null
    private var hideRankListener: HideRankChangeListener? = null
    private var itemClickListener: ((RankingListModel) -> Unit)? = null
    /**
     * Entries from the last setTopRankings call. The avatar click handlers read these fields, so a
     * tap on a slot whose entry is null reports nothing.
     */
    private var topOne: RankingListModel? = null
    private var topTwo: RankingListModel? = null
    private var topThree: RankingListModel? = null

    /**
     * Selects the value label and the tab recoloring. Only "consume" and "recharge" are handled;
     * any other string leaves the labels and tab colors unchanged.
     */
    private var rankType = "consume"

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet? = null) : this(context, attrs, 0)
    /**
     * Every constructor ends up here, so initViews runs once per instance.
     */
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }


    /**
     * Each getter returns whatever its matching setter last stored, including null.
     */
    fun getCheckedChangeListener(): RadioGroup.OnCheckedChangeListener? = checkedChangeListener

    fun getHideRankListener(): HideRankChangeListener? = hideRankListener

    fun getItemClickListener(): ((RankingListModel) -> Unit)? = itemClickListener

    private fun initViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.view_rank_header, this, true)

        // The day tab is checked before the change listener is attached below, so this first
        // selection notifies no listener and applies no highlight.
        findViewById<RadioGroup>(R.id.rgRank).run {
            check(com.dramevik.chat.R.id.rbDay)
        }

        // The handlers read the field when tapped, so rebinding through setTopRankings needs no
        // rewiring.
        findViewById<CircleImageView>(R.id.ivTopOne).setOnClickListener {
            topOne?.let { itemClickListener?.invoke(it) }
        }
        findViewById<CircleImageView>(R.id.ivTopTwo).setOnClickListener {
            topTwo?.let { itemClickListener?.invoke(it) }
        }
        findViewById<CircleImageView>(R.id.ivTopThree).setOnClickListener {
            topThree?.let { itemClickListener?.invoke(it) }
        }
        // The external listener runs first and gets the same group and id, then the tabs are
        // recolored.
        findViewById<RadioGroup>(R.id.rgRank)
            .setOnCheckedChangeListener { group, checkedId ->
                checkedChangeListener?.onCheckedChanged(group, checkedId)
                highlightRankButton(checkedId)
            }
    }

    /**
     * Gives the button whose id equals checkedId the selected color and the other two the
     * unselected color. For example, the week id marks week as selected and day and month as
     * unselected. An id that matches none of the three leaves all three unselected.
     */
    private fun highlightRankButton(checkedId: Int) {
        val rbDay = findViewById<RadioButton>(R.id.rbDay)
        val rbWeek = findViewById<RadioButton>(R.id.rbWeek)
        val rbMonth = findViewById<RadioButton>(R.id.rbMonth)
        val buttons = listOf(rbDay, rbWeek, rbMonth)
        for (button in buttons) {
            when (rankType) {
                "consume" -> {
                    if (button.id == checkedId) {
                        button.setTextColor(Color.parseColor("#6C44F5"))
                    } else {
                        button.setTextColor(Color.parseColor("#B5A1FA"))
                    }
                }

                "recharge" -> {
                    if (button.id == checkedId) {
                        button.setTextColor(Color.parseColor("#6C44F5"))
                    } else {
                        button.setTextColor(Color.parseColor("#B5A1FA"))
                    }
                }
            }
        }
    }

    fun setItemClickListener(listener: ((RankingListModel) -> Unit)?) {
        this.itemClickListener = listener
    }

    fun setCheckedChangeListener(listener: RadioGroup.OnCheckedChangeListener?) {
        this.checkedChangeListener = listener
    }

    fun setHideRankListener(listener: HideRankChangeListener?) {
        this.hideRankListener = listener
    }

    /**
     * Sets all three avatar frames to the same background and checks rbDay. If that tab is already
     * checked, RadioGroup.check fires no change event, so the explicit highlight call is what
     * recolors the tabs for the new type. If it is not, the listener also runs and the external
     * listener is notified.
     */
    fun setRankType(posi: String) {
        rankType = posi
        findViewById<FrameLayout>(R.id.flTopOneWrap)
            .setBackgroundResource(R.drawable.shape_oval_e8a9d5)
        findViewById<FrameLayout>(R.id.flTopTwoWrap)
            .setBackgroundResource(R.drawable.shape_oval_e8a9d5)
        findViewById<FrameLayout>(R.id.flTopThreeWrap)
            .setBackgroundResource(R.drawable.shape_oval_e8a9d5)
        findViewById<RadioGroup>(R.id.rgRank).run {
            check(com.dramevik.chat.R.id.rbDay)
        }
        highlightRankButton(com.dramevik.chat.R.id.rbDay)
    }

    /**
     * Stores the three entries and binds each slot on its own. A non-null entry shows the avatar
     * and name and loads the avatar with a placeholder and error fallback. It writes the nickname,
     * "ID:" plus the uid, and a label plus the formatted numval. A null entry hides the avatar and
     * name and blanks the name, while its ID and value texts keep what they last held.
     */
    fun setTopRankings(
        topOne: RankingListModel?,
        topTwo: RankingListModel?,
        topThree: RankingListModel?
    ) {
        this.topOne = topOne
        this.topTwo = topTwo
        this.topThree = topThree
        val ivTopOne = findViewById<ImageView>(R.id.ivTopOne)
        val ivTopTwo = findViewById<ImageView>(R.id.ivTopTwo)
        val ivTopThree = findViewById<ImageView>(R.id.ivTopThree)
        val tvTopOneName = findViewById<TextView>(R.id.tvTopOneName)
        val tvTopTwoName = findViewById<TextView>(R.id.tvTopTwoName)
        val tvTopThreeName = findViewById<TextView>(R.id.tvTopThreeName)
        val tvTopOneID = findViewById<TextView>(R.id.tvTopOneID)
        val tvTopTwoID = findViewById<TextView>(R.id.tvTopTwoID)
        val tvTopThreeID = findViewById<TextView>(R.id.tvTopThreeID)
        val tvTopOnePearl = findViewById<TextView>(R.id.tvTopOnePearl)
        val tvTopTwoPearl = findViewById<TextView>(R.id.tvTopTwoPearl)
        val tvTopThreePearl = findViewById<TextView>(R.id.tvTopThreePearl)
        if (topOne != null) {
            ivTopOne.visibility = VISIBLE
            tvTopOneName.visibility = VISIBLE
            ImageLoader.with(context)
                .load(topOne.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopOne))
            tvTopOneName.text = topOne.nickname
            tvTopOneID.text = "ID:${topOne.uid}"
            // "consume" uses the popularity label and "recharge" the wealth label; any other
            // rankType leaves the previous value text in place.
            when (rankType) {
                "consume" -> {
                    tvTopOnePearl.text =
                        context.getString(R.string.popularity) + Utility.numformat(topOne.numval.toFloat())
                }

                "recharge" -> {
                    tvTopOnePearl.text =
                        context.getString(R.string.wealth) + Utility.numformat(topOne.numval.toFloat())
                }
            }
        }
        if (topOne == null) {
            ivTopOne.visibility = GONE
            tvTopOneName.text = ""
            tvTopOneName.visibility = GONE
        }
        if (topTwo != null) {
            ivTopTwo.visibility = VISIBLE
            tvTopTwoName.visibility = VISIBLE
            ImageLoader.with(context)
                .load(topTwo.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopTwo))
            tvTopTwoName.text = topTwo.nickname
            tvTopTwoID.text = "ID:${topTwo.uid}"
            when (rankType) {
                "consume" -> {
                    tvTopTwoPearl.text =
                        context.getString(R.string.popularity) + Utility.numformat(topTwo.numval.toFloat())
                }

                "recharge" -> {
                    tvTopTwoPearl.text =
                        context.getString(R.string.wealth) + Utility.numformat(topTwo.numval.toFloat())
                }
            }
        }
        if (topTwo == null) {
            ivTopTwo.visibility = GONE
            tvTopTwoName.text = ""
            tvTopTwoName.visibility = GONE
        }
        if (topThree != null) {
            ivTopThree.visibility = VISIBLE
            tvTopThreeName.visibility = VISIBLE
            ImageLoader.with(context)
                .load(topThree.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopThree))
            tvTopThreeName.text = topThree.nickname
            tvTopThreeID.text = "ID:${topThree.uid}"
            when (rankType) {
                "consume" -> {
                    tvTopThreePearl.text =
                        context.getString(R.string.popularity) + Utility.numformat(topThree.numval.toFloat())
                }

                "recharge" -> {
                    tvTopThreePearl.text =
                        context.getString(R.string.wealth) + Utility.numformat(topThree.numval.toFloat())
                }
            }
        }
        if (topThree == null) {
            ivTopThree.visibility = GONE
            tvTopThreeName.text = ""
            tvTopThreeName.visibility = GONE
        }
    }

    interface HideRankChangeListener {

        fun hideRankChange(hide: Boolean): Boolean

    }

}
