/*
 * Binds ChallengeRankingAdapter rows by hand and reads their texts and star drawable. It checks
 * which layout and which star each mix of day status, page and program status gives.
 */
package com.lanverex.lanverex.b2b

import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.model.responseModels.B2BChallengeRankingDetailModel
import com.lanverex.lanverex.model.responseModels.B2BProgramRankingEntryModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime

@RunWith(RobolectricTestRunner::class)
class ChallengeRankingAdapterTest {

    /**
     * Per the expected rows, the 4 shows as members, targets as day goals, and wins as total wins.
     * The lowercased name is the id.
     */
    private fun entry(name: String, ranking: Int, wins: Int, targets: Int) =
            B2BProgramRankingEntryModel(name.toLowerCase(), name, 4, ranking, 75, targets, wins)

    /**
     * Both entries sit in one ranking: Sales ranks first with 2 wins and 1 target, Support second
     * with no wins and 3 targets.
     */
    private fun ranking(status: String) = B2BChallengeRankingDetailModel(LocalDate.now(), OffsetDateTime.now(), null, null,
            status, "sales", listOf(entry("Sales", 1, 2, 1), entry("Support", 2, 0, 3)))

    /** Per row: its texts and the star it shows (gold or grey). */
    private fun rows(adapter: ChallengeRankingAdapter): List<String> {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Creates and binds a holder for each position without a RecyclerView, using the adapter's
        // view type for that position.
        return (0 until adapter.itemCount).map { position ->
            val holder: RecyclerView.ViewHolder = adapter.createViewHolder(parent, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            // A row holds the ids of only one layout, so mapNotNull keeps either the active texts
            // or the ended texts.
            val texts = listOf(R.id.txtGroupIndex, R.id.txtGroupName, R.id.txtGroupDetail, R.id.txtTotalWins,
                    R.id.txtGroupIndexEC, R.id.txtGroupNameEC, R.id.txtGroupDetailEC, R.id.txtTotalWinsEC)
                    .mapNotNull { holder.itemView.findViewById<TextView>(it)?.text?.toString() }
            val star = (holder.itemView.findViewById<ImageView>(R.id.imgAchievement) ?: holder.itemView.findViewById(R.id.imgAchievementEC))!!
            // createdFromResId tells which resource the star drawable was loaded from.
            val gold = shadowOf(star.drawable).createdFromResId == R.drawable.ic_gold_star
            (texts + if (gold) "gold" else "grey").joinToString(" | ")
        }
    }

    @Test
    fun rankingRowsShowTheEndedLayoutOnlyOnTheFirstPageOfAnEndedProgramAndTheWinnerOnlyOnClosedDays() {
        // The final ranking (page 0) of an ended program: ended rows, a gold star for every group with wins.
        assertEquals(listOf("1 | Sales | 4 members | 2 | gold", "2 | Support | 4 members | 0 | grey"),
                rows(ChallengeRankingAdapter(ranking("closed"), 0, "ended")))
        // A closed day paged to in a running program: active rows, gold star for the day's winner only; 1 or more day goals.
        assertEquals(listOf("1 | Sales | 4 members, 1 day goal | 2 | gold", "2 | Support | 4 members, 3 day goals | 0 | grey"),
                rows(ChallengeRankingAdapter(ranking("closed"), 1, "started")))
        // Today (still open) and the first page of a running program: no winner yet.
        assertEquals(listOf("1 | Sales | 4 members, 1 day goal | 2 | grey", "2 | Support | 4 members, 3 day goals | 0 | grey"),
                rows(ChallengeRankingAdapter(ranking("open"), -1, "started")))
        // A closed day on page 0 of a running program still shows no gold star.
        assertEquals("1 | Sales | 4 members, 1 day goal | 2 | grey", rows(ChallengeRankingAdapter(ranking("closed"), 0, "started"))[0])
    }
}
