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
        outer.view.requestFocus(); // disabling it for the debounce took its focus away (API 26 and later)
    }
}
