/*
 * Holds a list of marketing rules with an MD5 value and picks the rule that fits a trigger.
 * getMatchedMarketRule sorts the stored list in place by start time, then scans it up to three
 * times. The first pass applies the matcher chosen by trigger type. For movie-player triggers, two
 * more passes then accept item-less parameters on the full code and then on the first-segment
 * code. isDifferentFrom looks only at the MD5 values and at whether the other side has a rule
 * list.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class MarketRuleResult implements Serializable {
    private String MD5; // 规则MD5
    private List<MarketRule> Rules;

    public String getMD5() {
        return MD5;
    }

    public List<MarketRule> getRules() {
        return this.Rules;
    }

    /**
     * Returns the earliest-starting rule of the given type that matches, or null. Launcher-tab
     * triggers need categoryCode to pass StringUtils.isNotNull and the rule to be inside its time
     * window. Launcher, competition, sport-board and boot triggers take the first rule of that
     * type with no further test. Poster, topic, page-flow and switch-mode triggers match on
     * category code alone, and movie triggers match on category and item.
     */
    public MarketRule getMatchedMarketRule(int type, String categoryCode, String itemCode) {
        MarketRule tResult = null;
        LogUtils.error("Market", "Market>>> getMatchedMarketRule, type: "
                + type + ", categoryCode: " + categoryCode + ", itemCode: " + itemCode);
        List<MarketRule> tRules = getRules();
        if (tRules != null && tRules.size() != 0) {
            // Sorts the list held by this result, so the stored order changes for everyone who
            // later reads getRules.
            Collections.sort(tRules);
            for (MarketRule marketRule : tRules) {
                if (marketRule == null) continue;
                boolean bGetIt = false;
                if (marketRule.getType() != type) continue;
                if (type == MarketRule.LAUNCHER_SWITCH_TAB) {
                    if (StringUtils.isNotNull(categoryCode) && marketRule.matchLauncherTabCode(categoryCode)) {
                        bGetIt = true;
                    }
                } else if (type == MarketRule.LAUNCHER_ACTIVITY_ENTER
                        || type == MarketRule.LAUNCHER_ACTIVITY_EXIT
                        || type == MarketRule.COMPETITION_TEMPLATE_ENTER
                        || type == MarketRule.COMPETITION_TEMPLATE_EXIT
                        || type == MarketRule.SPORT_BOARD_ENTER
                        || type == MarketRule.SPORT_BOARD_EXIT
                        || type == MarketRule.BOOT_COMPLETED) {
                    bGetIt = true;
                } else {
                    if (type == MarketRule.POSTER_ACTIVITY_EXIT
                            || type == MarketRule.POSTER_ACTIVITY_ENTER
                            || type == MarketRule.TOPIC_ACTIVITY_ENTER
                            || type == MarketRule.TOPIC_ACTIVITY_EXIT
                            || type == MarketRule.PAGE_FLOW_ENTER
                            || type == MarketRule.PAGE_FLOW_EXIT
                            || type == MarketRule.SWITCH_MODE_ENTER) {
                        if (marketRule.matchCategoryCode(categoryCode)) {
                            bGetIt = true;
                        }
                    } else if (type == MarketRule.MOVIE_ACTIVITY_PLAY
                            || type == MarketRule.MOVIE_ACTIVITY_PAUSE
                            || type == MarketRule.MOVIE_ACTIVITY_EXIT) {
                        if (marketRule.matchParams(categoryCode, itemCode)) {
                            bGetIt = true;
                        }
                    }
                }
                if(bGetIt) {
                    tResult = marketRule;
                    break;
                }
            }

            // Example for a movie pause with category 'A#B' and item '42'. Pass one needs a
            // parameter coded 'A#B' whose item list holds '42' or the wildcard. Failing that, pass
            // two accepts 'A#B' with no item codes, and pass three accepts 'A#' with no item
            // codes.
            if (tResult == null
                    && (type == MarketRule.MOVIE_ACTIVITY_PLAY
                    || type == MarketRule.MOVIE_ACTIVITY_PAUSE
                    || type == MarketRule.MOVIE_ACTIVITY_EXIT)) {
                for (MarketRule marketRule : tRules) {
                    if (marketRule == null) continue;
                    if (marketRule.getType() != type) continue;
                    if (marketRule.matchCategoryCodeSecond(categoryCode)) {
                        tResult = marketRule;
                        break;
                    }
                }

                if (tResult == null) {
                    for (MarketRule marketRule : tRules) {
                        if (marketRule == null) continue;
                        if (marketRule.getType() != type) continue;
                        if (marketRule.matchCategoryCodeFirst(categoryCode)) {
                            tResult = marketRule;
                            break;
                        }
                    }
                }
            }
        }

        LogUtils.error("Market", "Market>>> getMatchedMarketRule, tResult = " + tResult);
        return tResult;
    }

    /**
     * Returns true only when the other result is non-null, its rule list is non-null, and both MD5
     * values are equal under TextUtils.equals, which counts two nulls as equal. The rule lists
     * themselves are not compared.
     */
    public boolean isDifferentFrom(MarketRuleResult otherRuleResult) {
        boolean isDiff = false;
        if (otherRuleResult != null) {
            String thisMD5 = this.getMD5();
            String otherMD5 = otherRuleResult.getMD5();
            isDiff = TextUtils.equals(thisMD5, otherMD5);
            if (otherRuleResult.getRules() == null) {
                isDiff = false;
            }
        }
        return isDiff;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setRules(List<MarketRule> rules) {
        this.Rules = rules;
    }

    @Override
    public String toString() {
        String rulesStr = "";
        if (Rules != null) {
            for (MarketRule rule : Rules) {
                rulesStr = rulesStr + "{" + rule + "},";
            }
        }

        return "MD5:" + MD5 + ",\nRules:[" + rulesStr + "]";
    }
}
