/*
 * Turns a bomb result into the card reveal on the room screen. It marks the bet as submitted,
 * builds nine drawable names from the result's card codes and sets them on the front-face images.
 * It then either starts the fragment's scheduled flip sequence and posts the result and win
 * displays on the fragment's handler, or flips all nine cards at once and shows both displays
 * directly. The front faces are always set before any flip starts, so each card shows its own
 * image when it turns.
 */
package com.galmeto.live.room.bomb

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.galmeto.base.BombResultBean
import com.galmeto.live.R

/**
 * 观察 BombResultBean 的处理。
 * - 先为每张牌设置正面图片
 * - 如果 getElapsedSeconds() <= 54，开始翻牌流程，并延迟显示结果与胜负
 * - 否则直接翻牌并显示结果与胜负
 */
class BombResultObserver(val fragment: BombFragment) : Observer<BombResultBean> {

    /**
     * A null result does nothing at all, not even setting betSubmitted.
     */
    override fun onChanged(res: BombResultBean?) {
        res?.let { bean ->
            fragment.betSubmitted = true
            bean.data.let { d ->
                d.cards?.let { cards ->
                    if (cards.coin.isNotEmpty()) {
                        // 对每个位置生成代码名
                        // 0: wei, 1: shu, 2: wu
                        val weiCode1 = (cards.coin[0][0][0] + cards.coin[0][0][1]).lowercase()
                        // Each code joins the first two entries of one slot and lowercases the
                        // result: entries "S" and "K" give "sk", which becomes the name "puke_sk".
                        // The non-empty check only covers the outer list, so coin must hold three
                        // groups of at least three slots, each with at least two entries, or
                        // indexing throws.
                        val weiCode2 = (cards.coin[0][1][0] + cards.coin[0][1][1]).lowercase()
                        val weiCode3 = (cards.coin[0][2][0] + cards.coin[0][2][1]).lowercase()
                        val shuCode1 = (cards.coin[1][0][0] + cards.coin[1][0][1]).lowercase()
                        val shuCode2 = (cards.coin[1][1][0] + cards.coin[1][1][1]).lowercase()
                        val shuCode3 = (cards.coin[1][2][0] + cards.coin[1][2][1]).lowercase()
                        val wuCode1 = (cards.coin[2][0][0] + cards.coin[2][0][1]).lowercase()
                        val wuCode2 = (cards.coin[2][1][0] + cards.coin[2][1][1]).lowercase()
                        val wuCode3 = (cards.coin[2][2][0] + cards.coin[2][2][1]).lowercase()

                        // The drawable is looked up by its "puke_" prefix plus the code, so the
                        // names must match the codes exactly.
                        val resWei1 = fragment.getResourceIdFor("drawable", "puke_$weiCode1")
                        val resWei2 = fragment.getResourceIdFor("drawable", "puke_$weiCode2")
                        val resWei3 = fragment.getResourceIdFor("drawable", "puke_$weiCode3")
                        val resShu1 = fragment.getResourceIdFor("drawable", "puke_$shuCode1")
                        val resShu2 = fragment.getResourceIdFor("drawable", "puke_$shuCode2")
                        val resShu3 = fragment.getResourceIdFor("drawable", "puke_$shuCode3")
                        val resWu1 = fragment.getResourceIdFor("drawable", "puke_$wuCode1")
                        val resWu2 = fragment.getResourceIdFor("drawable", "puke_$wuCode2")
                        val resWu3 = fragment.getResourceIdFor("drawable", "puke_$wuCode3")

                        // 设置各牌正面图片
                        fragment.requireView().findViewById<ImageView>(R.id.ivWeiPuke1F).setImageResource(resWei1)
                        // requireView throws if the fragment has no view at this point. The "F"
                        // ids are the front faces that the flips reveal.
                        fragment.requireView().findViewById<ImageView>(R.id.ivWeiPuke2F).setImageResource(resWei2)
                        fragment.requireView().findViewById<ImageView>(R.id.ivWeiPuke3F).setImageResource(resWei3)
                        fragment.requireView().findViewById<ImageView>(R.id.ivShuPuke1F).setImageResource(resShu1)
                        fragment.requireView().findViewById<ImageView>(R.id.ivShuPuke2F).setImageResource(resShu2)
                        fragment.requireView().findViewById<ImageView>(R.id.ivShuPuke3F).setImageResource(resShu3)
                        fragment.requireView().findViewById<ImageView>(R.id.ivWupuke1F).setImageResource(resWu1)
                        fragment.requireView().findViewById<ImageView>(R.id.ivWuPuke2F).setImageResource(resWu2)
                        fragment.requireView().findViewById<ImageView>(R.id.ivWuPuke3F).setImageResource(resWu3)

                        // At exactly 54 the animated branch is taken; at 55 or more the cards flip
                        // immediately.
                        val elapsed = fragment.getElapsedSeconds()
                        if (elapsed <= 54) {
                            // 开始翻牌，1.4 秒后显示结果，6 秒后显示胜负
                            fragment.runScheduleCardFlips()
                            // getHandler may return null; the safe call then drops both delayed
                            // displays while the flips still run.
                            fragment.getHandler()?.postDelayed({
                                // cardCatgory may be null, and the null coin value is passed on
                                // unchanged.
                                fragment.showResultsFor(bean.data.cardCatgory?.coin)
                            }, 1400)
                            // Both delays count from the same moment, so the win display comes 4.6
                            // seconds after the results, at 6000 ms against 1400 ms.
                            fragment.getHandler()?.postDelayed({
                                fragment.showWinResultFor(bean)
                            }, 6000)
                        } else {
                            // 否则立即翻牌并显示结果
                            val ivWei1 = fragment.requireView().findViewById<ImageView>(R.id.ivWeiPuke1)
                            val ivWei1Front = fragment.requireView().findViewById<ImageView>(R.id.ivWeiPuke1F)
                            // flipCardFor gets the card's container, its front image and its back
                            // image, in that order. The cast throws if the back image has no
                            // parent.
                            fragment.flipCardFor(ivWei1.parent as View, ivWei1Front, ivWei1)

                            val ivWei2 = fragment.requireView().findViewById<ImageView>(R.id.ivWeiPuke2)
                            val ivWei2Front = fragment.requireView().findViewById<ImageView>(R.id.ivWeiPuke2F)
                            fragment.flipCardFor(ivWei2.parent as View, ivWei2Front, ivWei2)

                            val ivWei3 = fragment.requireView().findViewById<ImageView>(R.id.ivWeiPuke3)
                            val ivWei3Front = fragment.requireView().findViewById<ImageView>(R.id.ivWeiPuke3F)
                            fragment.flipCardFor(ivWei3.parent as View, ivWei3Front, ivWei3)

                            val ivShu1 = fragment.requireView().findViewById<ImageView>(R.id.ivShuPuke1)
                            val ivShu1Front = fragment.requireView().findViewById<ImageView>(R.id.ivShuPuke1F)
                            fragment.flipCardFor(ivShu1.parent as View, ivShu1Front, ivShu1)

                            val ivShu2 = fragment.requireView().findViewById<ImageView>(R.id.ivShuPuke2)
                            val ivShu2Front = fragment.requireView().findViewById<ImageView>(R.id.ivShuPuke2F)
                            fragment.flipCardFor(ivShu2.parent as View, ivShu2Front, ivShu2)

                            val ivShu3 = fragment.requireView().findViewById<ImageView>(R.id.ivShuPuke3)
                            val ivShu3Front = fragment.requireView().findViewById<ImageView>(R.id.ivShuPuke3F)
                            fragment.flipCardFor(ivShu3.parent as View, ivShu3Front, ivShu3)

                            val ivWu1 = fragment.requireView().findViewById<ImageView>(R.id.ivWupuke1)
                            val ivWu1Front = fragment.requireView().findViewById<ImageView>(R.id.ivWupuke1F)
                            fragment.flipCardFor(ivWu1.parent as View, ivWu1Front, ivWu1)

                            val ivWu2 = fragment.requireView().findViewById<ImageView>(R.id.ivWuPuke2)
                            val ivWu2Front = fragment.requireView().findViewById<ImageView>(R.id.ivWuPuke2F)
                            fragment.flipCardFor(ivWu2.parent as View, ivWu2Front, ivWu2)

                            val ivWu3 = fragment.requireView().findViewById<ImageView>(R.id.ivWuPuke3)
                            val ivWu3Front = fragment.requireView().findViewById<ImageView>(R.id.ivWuPuke3F)
                            fragment.flipCardFor(ivWu3.parent as View, ivWu3Front, ivWu3)

                            // 显示结果及胜负提示
                            fragment.showResultsFor(bean.data.cardCatgory?.coin)
                            fragment.showWinResultFor(bean)
                        }
                    }
                }
            }
        }
    }
}
