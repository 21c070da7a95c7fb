/*
 * Wraps one deployed contract for web3j. Each public method builds an ABI Function from a name,
 * its encoded arguments and the types it expects back, then hands it to the Contract base class,
 * which either signs and sends a transaction or makes a read-only call. Nothing reaches the node
 * until the returned RemoteCall is sent. A transaction's receipt can then be given to
 * getReceiveMessageEvents to decode the events it logged, and deploy creates a new contract from
 * BINARY and returns a wrapper bound to its address.
 */
package Default;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Event;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.RemoteCall;
import org.web3j.protocol.core.methods.response.BaseEventResponse;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.tx.Contract;
import org.web3j.tx.gas.ContractGasProvider;

/**
 * Typed wrapper over the message contract of src/main/solidity/Contract2.sol.
 */
public class Contract2 extends Contract {
    /**
     * Creation bytecode from solc 0.5.17 (npm package solc, optimizer on, 200 runs).
     */
    private static final String BINARY = "608060405234801561001057600080fd5b50610420806100206000396000f3fe608060405234801561001057600080fd5b50600436106100415760003560e01c80636068dc8a14610046578063be1c766b146100d8578063d4e36ba7146100f2575b600080fd5b6100636004803603602081101561005c57600080fd5b503561019a565b6040805160208082528351818301528351919283929083019185019080838360005b8381101561009d578181015183820152602001610085565b50505050905090810190601f1680156100ca5780820380516001836020036101000a031916815260200191505b509250505060405180910390f35b6100e0610243565b60408051918252519081900360200190f35b6101986004803603602081101561010857600080fd5b81019060208101813564010000000081111561012357600080fd5b82018360208201111561013557600080fd5b8035906020019184600183028401116401000000008311171561015757600080fd5b91908080601f01602080910402602001604051908101604052809392919081815260200183838082843760009201919091525092955061024a945050505050565b005b6060600082815481106101a957fe5b600091825260209182902001805460408051601f60026000196101006001871615020190941693909304928301859004850281018501909152818152928301828280156102375780601f1061020c57610100808354040283529160200191610237565b820191906000526020600020905b81548152906001019060200180831161021a57829003601f168201915b50505050509050919050565b6000545b90565b6000805460018101808355918052825161028b917f290decd9548b62a8d60345a988386fc84ba6bc95484008f6362f93160ef3e56301906020850190610353565b50507f3274ee9181d28c0968a16da3b8db237fb6f8e7c6e056ab3d0638e34bcbd43e4b338260016000805490500360405180846001600160a01b03166001600160a01b0316815260200180602001838152602001828103825284818151815260200191508051906020019080838360005b838110156103145781810151838201526020016102fc565b50505050905090810190601f1680156103415780820380516001836020036101000a031916815260200191505b5094505050505060405180910390a150565b828054600181600116156101000203166002900490600052602060002090601f016020900481019282601f1061039457805160ff19168380011785556103c1565b828001600101855582156103c1579182015b828111156103c15782518255916020019190600101906103a6565b506103cd9291506103d1565b5090565b61024791905b808211156103cd57600081556001016103d756fea265627a7a723158207f48374d979aec42b6d679a13e475dd1e02306e914fa8fe34885bd80b41a2d7064736f6c63430005110032";

    /**
     * These names must equal the Solidity function names exactly, since the ABI function selector
     * is derived from the name together with the parameter types.
     */
    public static final String FUNC_STOREMESSAGE = "storeMessage";

    public static final String FUNC_GETLENGTH = "getLength";

    public static final String FUNC_GETMESSAGEAT = "getMessageAt";

    /**
     * The name and the ordered types give the signature ReceiveMessage(address,string,uint256),
     * whose hash is the topic that logs are matched on; this order is also the order in which
     * getReceiveMessageEvents reads the values back.
     */
    public static final Event RECEIVEMESSAGE_EVENT = new Event("ReceiveMessage", 
            Arrays.<TypeReference<?>>asList(new TypeReference<Address>() {}, new TypeReference<Utf8String>() {}, new TypeReference<Uint256>() {}));

    /**
     * Protected, so wrappers come from deploy or a subclass; the base class keeps BINARY along
     * with the address, node connection, signing credentials and gas provider.
     */
    protected Contract2(String contractAddress, Web3j web3j, Credentials credentials, ContractGasProvider contractGasProvider) {
        super(BINARY, contractAddress, web3j, credentials, contractGasProvider);
    }

    /**
     * A state-changing call that is signed with the credentials and paid for with gas from the
     * provider; its output list is empty because a transaction yields a receipt, not return
     * values.
     */
    public RemoteCall<TransactionReceipt> storeMessage(String message) {
        final Function function = new Function(
                FUNC_STOREMESSAGE, 
                Arrays.<Type>asList(new Utf8String(message)), 
                Collections.<TypeReference<?>>emptyList());
        return executeRemoteCallTransaction(function);
    }

    /**
     * A read-only call with no arguments that spends no gas; its single uint256 result is decoded
     * and handed over as a BigInteger.
     */
    public RemoteCall<BigInteger> getLength() {
        final Function function = new Function(FUNC_GETLENGTH, 
                Arrays.<Type>asList(), 
                Arrays.<TypeReference<?>>asList(new TypeReference<Uint256>() {}));
        return executeRemoteCallSingleValueReturn(function, BigInteger.class);
    }

    /**
     * The index travels as a uint256 argument, and the single string result comes back as a Java
     * String.
     */
    public RemoteCall<String> getMessageAt(BigInteger index) {
        final Function function = new Function(FUNC_GETMESSAGEAT, 
                Arrays.<Type>asList(new Uint256(index)), 
                Arrays.<TypeReference<?>>asList(new TypeReference<Utf8String>() {}));
        return executeRemoteCallSingleValueReturn(function, String.class);
    }

    /**
     * Decodes the ReceiveMessage events of one receipt; none of their values are indexed.
     */
    public List<ReceiveMessageEventResponse> getReceiveMessageEvents(TransactionReceipt transactionReceipt) {
        // Keeps only the receipt's logs whose topic matches RECEIVEMESSAGE_EVENT, so a receipt
        // without such an event gives an empty list.
        List<Contract.EventValuesWithLog> valueList = extractEventParametersWithLog(RECEIVEMESSAGE_EVENT, transactionReceipt);
        ArrayList<ReceiveMessageEventResponse> responses = new ArrayList<ReceiveMessageEventResponse>(valueList.size());
        for (Contract.EventValuesWithLog eventValues : valueList) {
            ReceiveMessageEventResponse typedResponse = new ReceiveMessageEventResponse();
            typedResponse.log = eventValues.getLog();
            // Positions 0, 1 and 2 follow the type list of RECEIVEMESSAGE_EVENT; since nothing is
            // indexed, every value sits in the non-indexed list, and the address decodes to its
            // hex String form.
            typedResponse.messageSender = (String) eventValues.getNonIndexedValues().get(0).getValue();
            typedResponse.message = (String) eventValues.getNonIndexedValues().get(1).getValue();
            typedResponse.messageNumber = (BigInteger) eventValues.getNonIndexedValues().get(2).getValue();
            responses.add(typedResponse);
        }
        return responses;
    }

    public static RemoteCall<Contract2> deploy(Web3j web3j, Credentials credentials, ContractGasProvider contractGasProvider) {
        // The empty string is the encoded constructor arguments, as the contract's constructor
        // takes none; sending the call deploys BINARY and yields a wrapper for the new address.
        return deployRemoteCall(Contract2.class, web3j, credentials, contractGasProvider, BINARY, "");
    }

    /**
     * One decoded ReceiveMessage event: the raw log plus its sender address, text and number.
     */
    public static class ReceiveMessageEventResponse extends BaseEventResponse {
        public String messageSender;

        public String message;

        public BigInteger messageNumber;
    }
}
