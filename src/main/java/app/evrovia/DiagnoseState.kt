/*
 * Progress of one diagnosis step, ending in success or failure.
 */
package app.evrovia

enum class DiagnoseState {
    INIT,
    DOING,
    DONE_SUCCESS,
    DONE_FAIL;
}
