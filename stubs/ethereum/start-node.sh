#!/bin/bash
# Stand-in for the Ethereum node: ganache (npm) on 127.0.0.1:8545, with the two keystore
# accounts funded. Extra arguments go to ganache, e.g. --miner.blockTime 2.
set -e
cd "$(dirname "$0")"

[ -d node_modules ] || npm ci --no-audit --no-fund

# the programs read their keystores from here
mkdir -p /home/ubuntu/.ethereum/keystore
cp keystore/UTC--* /home/ubuntu/.ethereum/keystore/

rpc() {
	curl -s -X POST -H 'Content-Type: application/json' \
		--data '{"jsonrpc":"2.0","id":1,"method":"web3_clientVersion","params":[]}' http://127.0.0.1:8545
}

if rpc > /dev/null; then
	echo "A node already answers on port 8545"
	exit 0
fi

# the private keys of the keystores' accounts, 100 ether each
ETHER=100000000000000000000
nohup npx ganache --server.host 127.0.0.1 --server.port 8545 \
	--wallet.accounts 0x74429590283a55980ffdf109bfa92bb5fea68641e9bd03449e0fab29c287c012,$ETHER \
	--wallet.accounts 0xb80adf027ecf07c6cb4b6b8b8adeb130efa89ed49aeca6b7379e32c0aa76702a,$ETHER \
	"$@" > ganache.log 2>&1 &

for i in $(seq 60); do
	if rpc > /dev/null; then
		echo "Ganache answers on http://127.0.0.1:8545 (log: stubs/ethereum/ganache.log)"
		exit 0
	fi
	sleep 1
done
echo "Ganache did not start; see stubs/ethereum/ganache.log" >&2
exit 1
