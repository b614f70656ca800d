// Stand-in for the app store's billing service, which is not rebuilt here. It answers every purchase
// unpaid; only a test's own call may set [BillingService.paid].
package billing

object BillingService {

    var paid = false

    fun purchase(onResult: (paid: Boolean) -> Unit) = onResult(paid)
}
