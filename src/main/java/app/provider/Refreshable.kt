package app.provider

@gd.i_2
interface Refreshable {
    fun refresh()
}
