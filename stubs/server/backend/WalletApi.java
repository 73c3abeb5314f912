package backend;

/** Backend stand-in, area I (wallet, pay, recharge, withdraw, transfer, VIP). */
class WalletApi {
}
