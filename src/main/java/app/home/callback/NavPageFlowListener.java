/*
 * Adds delivery of nav page flows to the home data callbacks; onError is redeclared with an
 * unchanged signature.
 */
package app.home.callback;

import com.lanvezo.ott.data.entity.stream.NavPageFlow;

import java.util.List;

public interface NavPageFlowListener extends HomeDataListener {

    void onNavPageFlowsLoaded(List<NavPageFlow> navPageFlows);

    @Override
    void onError(Throwable errorThrowable);

}
