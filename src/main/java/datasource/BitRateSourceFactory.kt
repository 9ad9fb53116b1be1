package datasource

/** Builds the player source from a list of items (bit-rate variants, or ads plus the programme). */
object BitRateSourceFactory {

    @JvmStatic
    fun create(items: List<UrlDataSource.Item>): UrlDataSource = UrlDataSource(ArrayList(items))
}
