package app.data.manager;

/**
 * The floor data source the launcher presenters query (tabs, floor pages, rank pages). One
 * instance, FloorDataManager, serves the whole app.
 */
public enum DataManagerHolder {
    CURRENT;

    public FloorDataProvider getDataManager() {
        return FloorDataManager.INSTANCE;
    }
}
