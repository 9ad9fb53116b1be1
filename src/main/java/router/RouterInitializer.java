/*
 * Registers a fixed set of ServiceProvider classes with TheRouter. installInterceptors adds an
 * instance of each as an interceptor through the injector. registerFlowTasks lets each provider
 * add its flow tasks to the given Digraph. Each provider has its own try block, so a failure in
 * one does not stop the rest. installInterceptors prints caught exceptions, while
 * registerFlowTasks discards them.
 */
package router;

import a.ServiceProvider__TheRouter__108687534;
import a.ServiceProvider__TheRouter__1208833176;
import a.ServiceProvider__TheRouter__1256592872;
import a.ServiceProvider__TheRouter__1427936369;
import a.ServiceProvider__TheRouter__14614261;
import a.ServiceProvider__TheRouter__1640975938;
import a.ServiceProvider__TheRouter__1673779955;
import a.ServiceProvider__TheRouter__1675459767;
import a.ServiceProvider__TheRouter__1737226937;
import a.ServiceProvider__TheRouter__495883971;
import a.ServiceProvider__TheRouter__889098378;

import android.content.Context;

import com.therouter.TheRouter;

import com.therouter.flow.Digraph;

public final class RouterInitializer {
  /**
   * Empty body, so calling it has no effect.
   */
  public static final void prepare() {
  }
  
  /**
   * The injector receives the providers in the order written here.
   */
  public static final void installInterceptors() {
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__108687534());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__1208833176());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__1256592872());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__1427936369());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__14614261());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__1640975938());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__1673779955());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__1675459767());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__1737226937());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__495883971());
    } catch(Throwable e) {
      e.printStackTrace();
    }
    try {
      TheRouter.getInjector().privateAddInterceptor(new ServiceProvider__TheRouter__889098378());
    } catch(Throwable e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Both methods list the same eleven providers in the same order. Here context and taskQueue are
   * passed unchanged to each provider's static addFlowTask.
   */
  public static final void registerFlowTasks(final Context context, final Digraph taskQueue) {
    try {
      ServiceProvider__TheRouter__108687534.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      ServiceProvider__TheRouter__1208833176.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      ServiceProvider__TheRouter__1256592872.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      ServiceProvider__TheRouter__1427936369.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      ServiceProvider__TheRouter__14614261.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      ServiceProvider__TheRouter__1640975938.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      ServiceProvider__TheRouter__1673779955.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      ServiceProvider__TheRouter__1675459767.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      ServiceProvider__TheRouter__1737226937.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      ServiceProvider__TheRouter__495883971.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
    try {
      // A failure here, as in every block of this method, leaves no trace because the caught
      // exception is dropped.
      ServiceProvider__TheRouter__889098378.addFlowTask(context,taskQueue);
    } catch(Throwable e) {
    }
  }
}
