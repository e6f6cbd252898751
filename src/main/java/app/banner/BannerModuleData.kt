package app.banner

/**
 * The dashboard's banner row (view type 7): the banners of the selected account, shown side by side.
 */
class BannerModuleData(val banners: List<Any>)
