/*
 * Sends achievement progress, achievement unlocks and level times to the OpenFeint service through
 * its Achievement, Leaderboard and Score resources. Each method builds a resource from a fixed id,
 * hands it a callback that ignores the result, and catches every exception, so callers never see
 * success or failure. Scores are converted from seconds to integer milliseconds before they are
 * submitted to the leaderboard for that level.
 */
package ru.sytenia.games.draw_and_ride_lite.helpers;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.text.DecimalFormat;
import java.util.HashMap;

public abstract class OpenFeintHelper {
	
	public final static String gameID = "YOUR_GAME_ID";
	public final static String gameName = "Draw and ride";
	public final static String gameKey = "YOUR_GAME_KEY";
	public final static String gameSecret = "YOUR_GAME_SECRET";
	
	public final static String FRONTFLIP = "990982",
                               BACKFLIP = "991782",
                               COLLECT_15_COINS = "992252",
                               FIRST_COIN = "989562";

    // level index -> leaderboard id
    public final static HashMap<Integer, String> leaderBoards = new HashMap<Integer, String>() {
        private static final long serialVersionUID = 1L;
        {
            // Only level indices 0 through 8 are mapped, so a get for any other level returns
            // null.
            put(0, "756696");
            put(1, "756736");
            put(2, "756746");
            put(3, "756756");
            put(4, "756766");
            put(5, "756776");
            put(6, "757596");
            put(7, "760776");
            put(8, "802936");
        }
    };

    /**
     * Sends the given progress for one achievement; the empty callback and the catch mean the
     * outcome is discarded.
     */
    public static void unlockAchievmentPartial(String id, float progress) {
        Achievement openFeintAchievement;
        try {
            openFeintAchievement = new Achievement(id);
            openFeintAchievement.updateProgression(progress, new Achievement.UpdateProgressionCB() {
                @Override
                public void onSuccess(boolean alreadyUnlocked) {
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Unlocks one achievement by id; the isNewUnlock flag reported back is ignored.
     */
    public static void unlockAchievment(String id) {
        Achievement openFeintAchievement;
        try {
            openFeintAchievement = new Achievement(id);
            openFeintAchievement.unlock(new Achievement.UnlockCB() {

                @Override
                public void onSuccess(boolean isNewUnlock) {
                }
            });
        } catch (Exception ex) {
        }
    }

    // score is the time in milliseconds, each penalty point adds one second
    public static void submitScore(int level, float realTime, int gatesMissed) {

        try {
            // The pattern has no fraction digits, so the millisecond value is rounded to a whole
            // number, e.g. 12.3456 s gives 12345.6, formatted as "12346" and parsed to 12346.
            DecimalFormat myFormatter = new DecimalFormat("######");
            String stringScore = myFormatter.format(realTime * 1000);
            long finalScore = Long.parseLong(stringScore);
            Score openFeintScore;
            // Each missed gate adds 1000 ms to the ranked value, e.g. 12346 with 2 misses submits
            // 14346, displayed as "12.346 + 2 sec.".
            if (gatesMissed > 0) {
                openFeintScore = new Score(finalScore + gatesMissed * 1000, Float.toString((float) finalScore / 1000) + " + " + gatesMissed + " sec.");
            } else {
                openFeintScore = new Score(finalScore, Float.toString((float) finalScore / 1000));
            }

            Leaderboard openFeintLeaderboard = new Leaderboard(leaderBoards.get(level));
            openFeintScore.submitTo(openFeintLeaderboard, new Score.SubmitToCB() {

                @Override
                public void onSuccess(boolean newHighScore) {
                }
            });

        } catch (Exception ex) {
        }
    }
}
