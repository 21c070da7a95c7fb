/*
 * Wraps a smart contract for web3j. BINARY holds its code; the deploy methods send that code to
 * the chain, and the load methods bind an object to an address that already exists. Each instance
 * method builds an ABI Function with no inputs from one of the FUNC_ names. inc, dec and kill
 * submit it as a signed transaction and yield its receipt, while getCounter runs it as a read-only
 * call and decodes one uint256 result. Every method returns a lazy RemoteCall, so nothing reaches
 * the node until send() is called on it.
 */
package Default;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.RemoteCall;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.tx.Contract;
import org.web3j.tx.TransactionManager;
import org.web3j.tx.gas.ContractGasProvider;

public class Contract1 extends Contract {
    /**
     * Hex-encoded contract bytecode passed to every constructor and deploy method. Deployment
     * sends it as the creation code, and the base class keeps it for checking the code found at
     * the contract address.
     */
    private static final String BINARY = "608060405234801561001057600080fd5b5060008054600160a060020a03191633179055600560015560ff806100366000396000f3fe6080604052348015600f57600080fd5b50600436106062577c01000000000000000000000000000000000000000000000000000000006000350463371303c08114606757806341c0e1b514606f5780638ada066e146075578063b3bcfa8214608d575b600080fd5b606d6093565b005b606d609d565b607b60c1565b60408051918252519081900360200190f35b606d60c7565b6001805481019055565b60005473ffffffffffffffffffffffffffffffffffffffff1633141560bf5733ff5b565b60015490565b6001805460001901905556fea165627a7a72305820222d7a8bac9e696a8b6585fb3caedba8b960b2870250374e30cd1789f2488f4c0029";

    /**
     * Function names used to build the ABI call data. The 4-byte selector comes from the Keccak
     * hash of the name plus its empty parameter list, so each name must match the contract's
     * function exactly.
     */
    public static final String FUNC_INC = "inc";

    public static final String FUNC_KILL = "kill";

    public static final String FUNC_GETCOUNTER = "getCounter";

    public static final String FUNC_DEC = "dec";

    /**
     * The older overloads take a fixed gas price and gas limit; the ContractGasProvider overloads
     * carry the same two values through a provider object.
     */
    @Deprecated
    protected Contract1(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        super(BINARY, contractAddress, web3j, credentials, gasPrice, gasLimit);
    }

    protected Contract1(String contractAddress, Web3j web3j, Credentials credentials, ContractGasProvider contractGasProvider) {
        super(BINARY, contractAddress, web3j, credentials, contractGasProvider);
    }

    /**
     * The TransactionManager variants let the caller decide how transactions are signed and sent,
     * instead of building that from Credentials.
     */
    @Deprecated
    protected Contract1(String contractAddress, Web3j web3j, TransactionManager transactionManager, BigInteger gasPrice, BigInteger gasLimit) {
        super(BINARY, contractAddress, web3j, transactionManager, gasPrice, gasLimit);
    }

    protected Contract1(String contractAddress, Web3j web3j, TransactionManager transactionManager, ContractGasProvider contractGasProvider) {
        super(BINARY, contractAddress, web3j, transactionManager, contractGasProvider);
    }

    /**
     * Calling send() on the result signs and submits a transaction with no arguments and blocks
     * until its receipt is available. The output list is empty because a transaction's return
     * value is not read back.
     */
    public RemoteCall<TransactionReceipt> inc() {
        final Function function = new Function(
                FUNC_INC, 
                Arrays.<Type>asList(), 
                Collections.<TypeReference<?>>emptyList());
        return executeRemoteCallTransaction(function);
    }

    /**
     * Follows the same transaction path as inc, with the selector for kill.
     */
    public RemoteCall<TransactionReceipt> kill() {
        final Function function = new Function(
                FUNC_KILL, 
                Arrays.<Type>asList(), 
                Collections.<TypeReference<?>>emptyList());
        return executeRemoteCallTransaction(function);
    }

    /**
     * Runs as an eth_call against the node rather than as a transaction, so it costs no gas and
     * changes no state. The single Uint256 output reference tells the decoder to read one 32-byte
     * word, which is returned as a BigInteger.
     */
    public RemoteCall<BigInteger> getCounter() {
        final Function function = new Function(FUNC_GETCOUNTER, 
                Arrays.<Type>asList(), 
                Arrays.<TypeReference<?>>asList(new TypeReference<Uint256>() {}));
        return executeRemoteCallSingleValueReturn(function, BigInteger.class);
    }

    /**
     * Follows the same transaction path as inc, with the selector for dec.
     */
    public RemoteCall<TransactionReceipt> dec() {
        final Function function = new Function(
                FUNC_DEC, 
                Arrays.<Type>asList(), 
                Collections.<TypeReference<?>>emptyList());
        return executeRemoteCallTransaction(function);
    }

    /**
     * The load methods bind to a contract already at contractAddress without sending anything.
     * Such an instance carries no deployment receipt, unlike one returned by deploy.
     */
    @Deprecated
    public static Contract1 load(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        return new Contract1(contractAddress, web3j, credentials, gasPrice, gasLimit);
    }

    @Deprecated
    public static Contract1 load(String contractAddress, Web3j web3j, TransactionManager transactionManager, BigInteger gasPrice, BigInteger gasLimit) {
        return new Contract1(contractAddress, web3j, transactionManager, gasPrice, gasLimit);
    }

    public static Contract1 load(String contractAddress, Web3j web3j, Credentials credentials, ContractGasProvider contractGasProvider) {
        return new Contract1(contractAddress, web3j, credentials, contractGasProvider);
    }

    public static Contract1 load(String contractAddress, Web3j web3j, TransactionManager transactionManager, ContractGasProvider contractGasProvider) {
        return new Contract1(contractAddress, web3j, transactionManager, contractGasProvider);
    }

    /**
     * Sends BINARY with an empty constructor-argument string, so the creation transaction carries
     * only the bytecode. send() waits for the receipt and returns a Contract1 bound to the new
     * address.
     */
    public static RemoteCall<Contract1> deploy(Web3j web3j, Credentials credentials, ContractGasProvider contractGasProvider) {
        return deployRemoteCall(Contract1.class, web3j, credentials, contractGasProvider, BINARY, "");
    }

    public static RemoteCall<Contract1> deploy(Web3j web3j, TransactionManager transactionManager, ContractGasProvider contractGasProvider) {
        return deployRemoteCall(Contract1.class, web3j, transactionManager, contractGasProvider, BINARY, "");
    }

    @Deprecated
    public static RemoteCall<Contract1> deploy(Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        return deployRemoteCall(Contract1.class, web3j, credentials, gasPrice, gasLimit, BINARY, "");
    }

    @Deprecated
    public static RemoteCall<Contract1> deploy(Web3j web3j, TransactionManager transactionManager, BigInteger gasPrice, BigInteger gasLimit) {
        return deployRemoteCall(Contract1.class, web3j, transactionManager, gasPrice, gasLimit, BINARY, "");
    }
}
