pragma solidity ^0.5.0;

// Stores messages and announces each one with an event
contract Contract2 {
    string[] messages;

    event ReceiveMessage(address messageSender, string message, uint256 messageNumber);

    function storeMessage(string memory message) public {
        messages.push(message);
        emit ReceiveMessage(msg.sender, message, messages.length - 1);
    }

    function getLength() public view returns (uint256) {
        return messages.length;
    }

    function getMessageAt(uint256 index) public view returns (string memory) {
        return messages[index];
    }
}
