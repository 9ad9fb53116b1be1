package app.view2;

public abstract class ViewStateHolder {
    public abstract int getState();
    public abstract void setState(int i);
}
