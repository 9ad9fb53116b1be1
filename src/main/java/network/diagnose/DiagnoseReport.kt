package network.diagnose

import app.evrovia.DiagnoseResult
import app.evrovia.DiagnoseType

/**
 * The results of one diagnose screen, by step; the screen's binding shows them.
 */
class DiagnoseReport(val map: MutableMap<DiagnoseType, DiagnoseResult>)
