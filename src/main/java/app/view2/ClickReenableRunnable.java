package app.view2;

public class ClickReenableRunnable implements Runnable {


    public final DelayedClickTask outer;

    public ClickReenableRunnable(DelayedClickTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.onDebouncedClick(outer.view);
        outer.view.setEnabled(true);
    }
}
