package util;

import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Page flow list conversions for the navigation bar.
 */
public final class PageFlowUtils {

    public static final PageFlowUtils INSTANCE = new PageFlowUtils();

    private PageFlowUtils() {
    }

    /**
     * Each flow becomes a single-flow tab (no group); null flows are dropped, a null list gives an
     * empty one.
     */
    public List<NavPageFlowPair> toPageFlows(List<NavPageFlow> pageFlows) {
        List<NavPageFlowPair> pairs = new ArrayList<>();
        if (pageFlows != null) {
            for (NavPageFlow pageFlow : pageFlows) {
                if (pageFlow != null) {
                    pairs.add(new NavPageFlowPair(pageFlow, null));
                }
            }
        }
        return pairs;
    }
}
